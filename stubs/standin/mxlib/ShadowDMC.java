/*
 * Stand-in for the native side of the DLNA controller (libdmcJNI and the mxdlna libraries, which
 * can't be had): the natives the app reaches, answered from the stand-in set-top box on the
 * network (standin.box.SetTopBox). Like the native side, it raises DMC's callbacks
 * (deviceAddRemoveEvent, pureBrowseResponseEvent, deviceResponseEvent) with the argument order
 * the Param classes read; they reach the app's listeners through DMC's handlers.
 */
package standin.mxlib;

import com.pelvezo.mxlib.common.data.core.DEVICE;
import com.pelvezo.mxlib.common.data.core.DEVICE_PROTOCOL_INFO;
import com.pelvezo.mxlib.common.data.core.DEVICE_TINY;
import com.pelvezo.mxlib.dlna.DMC;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_RESOURCE_DATA;
import com.pelvezo.mxlib.dlna.data.dmc.USER_SETURI_DATA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import standin.box.SetTopBox;

@Implements(DMC.class)
public class ShadowDMC {

	private static final int SERVER = 1;
	private static final int RENDERER = 2;
	private static final int DMC_HANDLE = 1;
	private static final int MEDIA_SERVER_TYPE = 5;
	private static final int MEDIA_RENDERER_TYPE = 6;

	/** The controller the native side calls back; the one DMC the app creates. */
	private static DMC controlPoint;
	private static String currentServer;
	private static String currentRenderer;

	@RealObject
	private DMC realDmc;

	@Implementation
	protected int create(String deviceName) {
		controlPoint = realDmc;
		SetTopBox.startServing();
		announce(true);
		return DMC_HANDLE;
	}

	@Implementation
	protected void destroy(int dmcHandle) {
		controlPoint = null;
	}

	/**
	 * The delay is ignored and the box is announced at once through announce. A UPnP search
	 * instead lets each device answer at a random moment within that many seconds.
	 */
	@Implementation
	protected void msearch(int dmcHandle, int delay) {
		announce(true);
	}

	/**
	 * Raises the device-added (or removed) callbacks of the box's media server and renderer, as the
	 * native side does when the box answers a search or comes on or off the network.
	 */
	public static void announce(boolean added) {
		DMC dmc = controlPoint;
		if (dmc == null || (added && !SetTopBox.box().online)) {
			return;
		}
		for (int type : new int[] {SERVER, RENDERER}) {
			int ref = NativeHeap.put(device(type));
			ReflectionHelpers.callInstanceMethod(DMC.class, dmc, "deviceAddRemoveEvent",
					ClassParameter.from(int.class, DMC_HANDLE), ClassParameter.from(int.class, ref),
					ClassParameter.from(int.class, added ? 1 : 0));
			NativeHeap.free(ref);
		}
	}

	private static String udnOf(int type) {
		return type == SERVER ? SetTopBox.SERVER_UDN : SetTopBox.RENDERER_UDN;
	}

	private static DEVICE device(int type) {
		DEVICE device = new DEVICE();
		device.nDeviceType = type == SERVER ? MEDIA_SERVER_TYPE : MEDIA_RENDERER_TYPE;
		device.LocationURL = SetTopBox.ADDRESS + (type == SERVER ? "/dms.xml" : "/dmr.xml");
		device.ModelName = SetTopBox.MODEL;
		device.ManufacturerName = SetTopBox.MANUFACTURER;
		return device;
	}

	private static boolean isBoxDevice(int type, String udn) {
		return SetTopBox.box().online && udnOf(type).equals(udn);
	}

	@Implementation
	protected int initDevice(int dmcHandle, int type, String udn) {
		return isBoxDevice(type, udn) ? 0 : -1;
	}

	@Implementation
	protected int setUDN(int dmcHandle, int type, String udn) {
		if (!isBoxDevice(type, udn)) {
			return 0;
		}
		if (type == SERVER) {
			currentServer = udn;
		} else {
			currentRenderer = udn;
		}
		return 1;
	}

	@Implementation
	protected int getDeviceList(int dmcHandle, int filter, String filterLen) {
		if (!SetTopBox.box().online || (filter != SERVER && filter != RENDERER)) {
			return 0;
		}
		DEVICE_TINY tiny = new DEVICE_TINY();
		tiny.szName = SetTopBox.NAME;
		tiny.szUDN = udnOf(filter);
		tiny.szLocationURL = device(filter).LocationURL;
		tiny.szManufacturerName = SetTopBox.MANUFACTURER;
		tiny.nDeviceType = device(filter).nDeviceType;
		// The list always has one node, the box's server or renderer as the filter names it, and
		// filterLen is not read.
		tiny.pNext_ref = 0;
		return NativeHeap.put(tiny);
	}

	@Implementation
	protected void destroyDeviceList(int list) {
		while (list != 0) {
			DEVICE_TINY node = (DEVICE_TINY) NativeHeap.get(list);
			NativeHeap.free(list);
			list = node == null ? 0 : node.pNext_ref;
		}
	}

	@Implementation
	protected int getDeviceInfo(int dmcHandle, int index, String udn) {
		for (int type : new int[] {SERVER, RENDERER}) {
			if (isBoxDevice(type, udn)) {
				return NativeHeap.put(device(type));
			}
		}
		return 0;
	}

	@Implementation
	protected void freeDeviceInfo(int info) {
		NativeHeap.free(info);
	}

	/** The protocol infos the box's renderer can play: a DEVICE_PROTOCOL_INFO over a string array. */
	@Implementation
	protected int getDeviceProtocolInfo(int dmcHandle, int index, String udn) {
		if (!isBoxDevice(RENDERER, udn)) {
			return 0;
		}
		DEVICE_PROTOCOL_INFO info = new DEVICE_PROTOCOL_INFO();
		info.protocolInfo_ref = NativeHeap.put(SetTopBox.RENDERER_SINK.clone());
		info.protocolInfoLength = SetTopBox.RENDERER_SINK.length;
		return NativeHeap.put(info);
	}

	@Implementation
	protected String get_UserDevCap(int dmcHandle, String udn, String serviceId, String caseName, int userTag) {
		return isBoxDevice(SERVER, udn) ? SetTopBox.box().capability : null;
	}

	@Implementation
	protected String getPairingDeviceUDN(int dmcHandle, String udn) {
		return isBoxDevice(SERVER, udn) ? SetTopBox.box().pairingId : null;
	}

	// ---------------------------------------------------------------- content directory

	/**
	 * Browses the current server's container at once and keeps its objects under the handle:
	 * all of them when limit is 0.
	 */
	@Implementation
	protected int openContentObjectHandle(int dmcHandle, String objectId, int timeout, int limit, String sortingType) {
		// The timeout and sortingType are not read, so the objects keep the order the box returns
		// them in rather than being sorted as asked.
		if (currentServer == null || !isBoxDevice(SERVER, currentServer)) {
			return 0;
		}
		List<CDS_DATA> objects = new ArrayList<>();
		SetTopBox.BrowseResult page;
		do {
			page = SetTopBox.box().browse(objectId, "BrowseDirectChildren", objects.size(), 0);
			if (page == null) {
				return 0;
			}
			objects.addAll(cdsData(page.didl));
		} while (page.numberReturned > 0 && objects.size() < page.totalMatches && (limit <= 0 || objects.size() < limit));
		return NativeHeap.put(limit > 0 && objects.size() > limit ? new ArrayList<>(objects.subList(0, limit)) : objects);
	}

	@Implementation
	protected int getContentObjectCount(int contentObjectHandle) {
		Object objects = NativeHeap.get(contentObjectHandle);
		return objects instanceof List ? ((List<?>) objects).size() : -1;
	}

	@Implementation
	protected int getContentObject(int contentObjectHandle, int index) {
		Object objects = NativeHeap.get(contentObjectHandle);
		if (!(objects instanceof List) || index < 0 || index >= ((List<?>) objects).size()) {
			return 0;
		}
		return NativeHeap.put(((List<?>) objects).get(index));
	}

	@Implementation
	protected int closeContentObjectHandle(int contentObjectHandle) {
		NativeHeap.free(contentObjectHandle);
		return 0;
	}

	/**
	 * pureBrowseResponseEvent is raised on the calling thread before this call returns, so the
	 * app's handler runs inside the invoke.
	 */
	@Implementation
	protected int invokePureBrowse(int dmcHandle, String udn, String objectId, String flag, String filter,
			int startIndex, int requestCount, String sort) {
		SetTopBox.BrowseResult result = isBoxDevice(SERVER, udn)
				? SetTopBox.box().browse(objectId, flag, startIndex, requestCount) : null;
		// 701 is UPnP's "no such object"
		ReflectionHelpers.callInstanceMethod(DMC.class, realDmc, "pureBrowseResponseEvent",
				ClassParameter.from(int.class, dmcHandle), ClassParameter.from(String.class, udn),
				ClassParameter.from(int.class, result == null ? 701 : 0), ClassParameter.from(int.class, 0),
				ClassParameter.from(String.class, result == null ? null : result.didl),
				ClassParameter.from(int.class, result == null ? 0 : result.numberReturned),
				ClassParameter.from(int.class, result == null ? 0 : result.totalMatches),
				ClassParameter.from(int.class, result == null ? 0 : result.updateId));
		return 0;
	}

	@Implementation
	protected int makeUserCdsData(int cdsDeserialize, String metaData) {
		List<CDS_DATA> objects = cdsData(metaData);
		return objects.isEmpty() ? 0 : NativeHeap.put(objects.get(0));
	}

	@Implementation
	protected void freeUserCdsData(int data) {
		NativeHeap.free(data);
	}

	/** The objects of a DIDL-Lite text, flattened into CDS_DATA as the library does. */
	static List<CDS_DATA> cdsData(String didl) {
		List<CDS_DATA> objects = new ArrayList<>();
		if (didl == null) {
			return objects;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(didl));
			CDS_DATA data = null;
			String protocolInfo = null;
			StringBuilder text = new StringBuilder();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					text.setLength(0);
					if ("item".equals(tag) || "container".equals(tag)) {
						data = new CDS_DATA();
						data.ID = parser.getAttributeValue(null, "id");
						data.Resources = new ArrayList<>();
						data.isAvailable = 1;
						data.MediaClass = "container".equals(tag) ? 1 : 0;
						data.FolderType = "container".equals(tag) ? 1 : 0;
					} else if ("res".equals(tag)) {
						protocolInfo = parser.getAttributeValue(null, "protocolInfo");
					}
				} else if (event == XmlPullParser.TEXT) {
					text.append(parser.getText());
				} else if (event == XmlPullParser.END_TAG && data != null) {
					String value = text.toString();
					if ("item".equals(tag) || "container".equals(tag)) {
						objects.add(data);
						data = null;
					} else if ("dc:title".equals(tag)) {
						data.Title = value;
					} else if ("upnp:class".equals(tag) && data.MediaClass != 1) {
						data.MediaClass = value.contains("videoItem") ? 5 : value.contains("audioItem") ? 6
								: value.contains("imageItem") ? 7 : data.MediaClass;
					} else if ("upnp:channelName".equals(tag)) {
						data.channelName = value;
					} else if ("upnp:channelNr".equals(tag)) {
						data.channelNumber = Integer.parseInt(value.trim());
					} else if ("upnp:channelID".equals(tag)) {
						data.channelId = value;
					} else if ("x_channel_additional_info".equals(tag)) {
						data.xChannelAdditionalInfo = value;
					} else if ("res".equals(tag)) {
						CDS_RESOURCE_DATA resource = new CDS_RESOURCE_DATA();
						resource.Value = value;
						resource.ProtocolInfo = protocolInfo;
						data.Resources.add(resource);
						if (protocolInfo.contains("image/")) {
							data.media_thumbnail = value;
						} else if (data.media_uri == null && !protocolInfo.contains("x-mpegURL")) {
							data.media_uri = value;
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("not DIDL-Lite: " + didl, e);
		}
		return objects;
	}

	// ---------------------------------------------------------------- renderer

	private void respond(int code, int userData) {
		ReflectionHelpers.callInstanceMethod(DMC.class, realDmc, "deviceResponseEvent",
				ClassParameter.from(int.class, DMC_HANDLE), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, code), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, userData));
	}

	private static boolean rendererReady() {
		return currentRenderer != null && isBoxDevice(RENDERER, currentRenderer);
	}

	@Implementation
	protected int invoke_X_GetFlingInfo(int dmcHandle) {
		if (!rendererReady()) {
			return 0;
		}
		String[] info = SetTopBox.box().flingInfo();
		USER_SETURI_DATA data = new USER_SETURI_DATA();
		data.contentURL = info[0];
		data.metaData = info[1];
		int ref = NativeHeap.put(data);
		respond(DMC.MXDLNA_MRCP_X_GET_FLING_INFO, ref);
		NativeHeap.free(ref);
		return 1;
	}

	@Implementation
	protected int setUriWithMeta(int dmcHandle, String uri, String metadata) {
		if (!rendererReady()) {
			return -1;
		}
		SetTopBox.box().rendererSetUri(uri, metadata);
		respond(DMC.MXDLNA_MRCP_SETURL_SINK, 0);
		return 0;
	}

	@Implementation
	protected int invokeStop(int dmcHandle) {
		if (!rendererReady()) {
			return -1;
		}
		SetTopBox.box().rendererStop();
		respond(DMC.MXDLNA_MRCP_STOP_SINK, 0);
		return 0;
	}

	@Implementation
	protected int invokePlay(int dmcHandle) {
		if (!rendererReady()) {
			return -1;
		}
		SetTopBox.box().rendererPlay();
		respond(DMC.MXDLNA_MRCP_PLAY_SINK, 0);
		return 0;
	}
}
