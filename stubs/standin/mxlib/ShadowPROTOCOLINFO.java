/*
 * Stand-in for the native side of PROTOCOLINFO: see ShadowStruct.
 */
package standin.mxlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.pelvezo.mxlib.common.data.core.PROTOCOLINFO;

@Implements(PROTOCOLINFO.class)
public class ShadowPROTOCOLINFO {

	@RealObject
	private PROTOCOLINFO realStruct;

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
