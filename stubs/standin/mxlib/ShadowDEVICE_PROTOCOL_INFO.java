/*
 * Stand-in for the native side of DEVICE_PROTOCOL_INFO: see ShadowStruct.
 */
package standin.mxlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.pelvezo.mxlib.common.data.core.DEVICE_PROTOCOL_INFO;

@Implements(DEVICE_PROTOCOL_INFO.class)
public class ShadowDEVICE_PROTOCOL_INFO {

	@RealObject
	private DEVICE_PROTOCOL_INFO realStruct;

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
