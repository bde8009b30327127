package com.welvavik.mobile.livetv;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screens on a common phone's screen, 411 by 731 dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class ScreensFitPhoneTest extends ScreensFit {
}
