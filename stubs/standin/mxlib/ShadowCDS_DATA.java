/*
 * Stand-in for the native side of CDS_DATA: see ShadowStruct.
 */
package standin.mxlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;

@Implements(CDS_DATA.class)
public class ShadowCDS_DATA {

	@RealObject
	private CDS_DATA realStruct;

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
