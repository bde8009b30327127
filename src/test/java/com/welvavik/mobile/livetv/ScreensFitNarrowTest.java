package com.welvavik.mobile.livetv;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screens on Robolectric's default screen, 320 by 470 dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class ScreensFitNarrowTest extends ScreensFit {
}
