/*
 * Stand-in for the native side of the DLNA renderer (libdmrJNI and its libraries): the phone's
 * renderer on the network. A controller on the network (here: calls to this class's static
 * methods, as the stand-in box's remote would make) reaches the renderer the app created, through
 * the callbacks the native side raises: set-URI, play, pause, stop, seek, volume, mute.
 */
package standin.mxlib;

import com.pelvezo.mxlib.common.data.core.CDSOBJECT;
import com.pelvezo.mxlib.common.data.core.CDSRESOURCE;
import com.pelvezo.mxlib.dlna.DMR;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_RESOURCE_DATA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

@Implements(DMR.class)
public class ShadowDMR {

	/** The renderer the app put on the network, and its name; null while there is none. */
	private static DMR renderer;
	public static String friendlyName;

	@RealObject
	private DMR realDmr;

	@Implementation
	protected int createDMR(int instanceId, String name, String uuid, String mac, String[] protoData) {
		renderer = realDmr;
		friendlyName = name;
		return 0;
	}

	@Implementation
	protected int destroyDMR() {
		renderer = null;
		friendlyName = null;
		return 0;
	}

	private static void raise(String callback, ClassParameter<?>... arguments) {
		if (renderer == null) {
			throw new IllegalStateException("no renderer on the network");
		}
		ReflectionHelpers.callInstanceMethod(DMR.class, renderer, callback, arguments);
	}

	private static ClassParameter<Integer> number(int value) {
		return ClassParameter.from(int.class, value);
	}

	/** A controller sets what to play: the URI and the content object of its DIDL-Lite metadata. */
	public static void setUri(String uri, String metaData) {
		List<CDS_DATA> objects = ShadowDMC.cdsData(metaData);
		int objectRef = 0;
		if (!objects.isEmpty()) {
			CDSOBJECT object = new CDSOBJECT();
			object.ID = objects.get(0).ID;
			object.Title = objects.get(0).Title;
			int next = 0;
			List<CDS_RESOURCE_DATA> resources = objects.get(0).Resources;
			for (int i = resources.size() - 1; i >= 0; i--) {
				CDSRESOURCE resource = new CDSRESOURCE();
				resource.Value = resources.get(i).Value;
				resource.ProtocolInfo = resources.get(i).ProtocolInfo;
				resource.Next_ref = next;
				next = NativeHeap.put(resource);
			}
			object.res_ref = next;
			objectRef = NativeHeap.put(object);
		}
		raise("setAVTransportUriEvent", number(0), number(0), ClassParameter.from(String.class, uri), number(objectRef),
				ClassParameter.from(Object.class, metaData));
	}

	public static void play() {
		raise("playEvent", number(0), number(1), ClassParameter.from(String.class, "1"));
	}

	public static void pause() {
		raise("pauseEvent", number(0), number(0));
	}

	public static void stop() {
		raise("stopEvent", number(0), number(0));
	}

	/** Seeks to an absolute position in milliseconds (unit 1: absolute time). */
	public static void seek(long millis) {
		raise("seekAbsolutePositionEvent", number(0), number(1), ClassParameter.from(long.class, millis));
	}

	public static void volume(int value) {
		raise("setVolumeEvent", number(0), number(0), ClassParameter.from(String.class, "Master"), number(value));
	}

	public static void mute(boolean on) {
		raise("setMuteEvent", number(0), number(0), ClassParameter.from(String.class, "Master"), number(on ? 1 : 0));
	}
}
