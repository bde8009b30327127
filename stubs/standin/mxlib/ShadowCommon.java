/*
 * Stand-in for the native side of the library's Common (libmxdlna and its helpers): the natives that
 * read an array kept in native memory, answered from the NativeHeap.
 */
package standin.mxlib;

import com.pelvezo.mxlib.common.Common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(Common.class)
public class ShadowCommon {

	@Implementation
	protected static String getRefString(int ref) {
		Object value = NativeHeap.get(ref);
		return value instanceof String ? (String) value : null;
	}

	/** The first count strings of the array kept under the reference. */
	@Implementation
	protected static String[] getRefStringArray(int array, int count) {
		Object value = NativeHeap.get(array);
		return value instanceof String[] ? Arrays.copyOf((String[]) value, Math.min(count, ((String[]) value).length)) : null;
	}
}
