/*
 * Stand-in for the native side of MXWOON_PIN_DATA: see ShadowStruct.
 */
package standin.mxlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.pelrebex.MXWOON_PIN_DATA;

@Implements(MXWOON_PIN_DATA.class)
public class ShadowMXWOON_PIN_DATA {

	@RealObject
	private MXWOON_PIN_DATA realStruct;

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
