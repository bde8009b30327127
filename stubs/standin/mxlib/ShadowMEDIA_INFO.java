/*
 * Stand-in for the native side of MEDIA_INFO: see ShadowStruct.
 */
package standin.mxlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.pelvezo.mxlib.common.data.media.MEDIA_INFO;

@Implements(MEDIA_INFO.class)
public class ShadowMEDIA_INFO {

	@RealObject
	private MEDIA_INFO realStruct;

	@Implementation
	protected int nativeGet(int ref) {
		return ShadowStruct.nativeGet(realStruct, ref);
	}

	@Implementation
	protected int nativeSet(int ref) {
		return ShadowStruct.nativeSet(realStruct, ref);
	}

	@Implementation
	protected int nativeMalloc() {
		return ShadowStruct.nativeMalloc(realStruct);
	}

	@Implementation
	protected int nativeFree(int ref) {
		return ShadowStruct.nativeFree(ref);
	}
}
