/*
 * Decodes a 200 by 100 PNG from a stream with a target size of 0 by 0, as for a view that is not
 * yet laid out, and expects a bitmap back; native graphics mode does the real decoding.
 */
package com.welvavik.meta.thumbnail;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;

import standin.Internet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

	@Test
	public void anImageDecodesFromAStreamForAViewNotYetLaidOut() throws Exception {
		byte[] png = Internet.png(200, 100, 0x3366cc);
		assertNotNull(BitmapUtil.resizeBitMapByStream(new ByteArrayInputStream(png), 0, 0));
	}
}
