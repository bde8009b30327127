/*
 * Stand-in for the native get/set/malloc/free of the library's structs (MxBase subclasses): the
 * struct's public fields are copied from or to the object the NativeHeap keeps under the reference.
 * Each struct that the stand-ins hand out has its own shadow class, which calls these.
 */
package standin.mxlib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

final class ShadowStruct {

	private ShadowStruct() {
	}

	static int nativeGet(Object realStruct, int ref) {
		Object source = NativeHeap.get(ref);
		if (source == null) {
			return 0;
		}
		copyFields(source, realStruct);
		return 1;
	}

	static int nativeSet(Object realStruct, int ref) {
		Object target = NativeHeap.get(ref);
		if (target == null) {
			return 0;
		}
		copyFields(realStruct, target);
		return 1;
	}

	static int nativeMalloc(Object realStruct) {
		try {
			return NativeHeap.put(realStruct.getClass().getConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			return 0;
		}
	}

	static int nativeFree(int ref) {
		NativeHeap.free(ref);
		return 1;
	}

	private static void copyFields(Object from, Object to) {
		for (Field field : to.getClass().getFields()) {
			// Robolectric's own field on an instrumented object ties it to its shadow: it stays
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || field.getName().startsWith("__robo")) {
				continue;
			}
			try {
				field.set(to, field.get(from));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
