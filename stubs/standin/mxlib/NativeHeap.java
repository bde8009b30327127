/*
 * Stand-in for the native heap of the DLNA and relay libraries (their .so files can't be had).
 * A native object is a Java object kept here under an int reference, as the libraries hand
 * references to the Java side; 0 is no object.
 */
package standin.mxlib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class NativeHeap {

	private static final Map<Integer, Object> objects = new ConcurrentHashMap<>();
	private static final AtomicInteger nextRef = new AtomicInteger(0x1000);

	private NativeHeap() {
	}

	public static int put(Object object) {
		if (object == null) {
			return 0;
		}
		int ref = nextRef.getAndIncrement();
		objects.put(ref, object);
		return ref;
	}

	public static Object get(int ref) {
		return objects.get(ref);
	}

	public static void free(int ref) {
		objects.remove(ref);
	}
}
