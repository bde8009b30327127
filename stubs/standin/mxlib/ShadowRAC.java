/*
 * Stand-in for the native side of the relay client (libmxrac and libracJNI, which can't be had):
 * a query for a box id is answered, as the relay would, with the connection record of the
 * stand-in set-top box when the id is its pairing id, or status 2 (unknown id) otherwise.
 */
package standin.mxlib;

import com.pelvezo.mxlib.ra.RAC;
import com.pelvezo.mxlib.ra.data.rac.WID_CONNECTION_DATA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.box.SetTopBox;

@Implements(RAC.class)
public class ShadowRAC {

	private static final int RAC_HANDLE = 1;
	/** The record's status for an id the relay knows, and for one it doesn't. */
	public static final int STATUS_REGISTERED = 1;
	public static final int STATUS_UNKNOWN_ID = 2;

	@Implementation
	protected int init(String initStr, int initNum) {
		return RAC_HANDLE;
	}

	@Implementation
	protected int invokeQueryWid(int handle, String server, String wid, int timeoutMs) {
		if (handle == 0) {
			return -1;
		}
		SetTopBox box = SetTopBox.box();
		boolean known = box.online && box.pairingId.equals(wid);
		WID_CONNECTION_DATA data = new WID_CONNECTION_DATA();
		data.wid = wid;
		data.status = known ? STATUS_REGISTERED : STATUS_UNKNOWN_ID;
		data.reachable = known ? 1 : 0;
		data.public_addr = known ? SetTopBox.HOST : null;
		data.public_port = known ? SetTopBox.REMOTE_ACCESS_PORT : 0;
		data.local_addr = SetTopBox.HOST;
		data.local_port = 0;
		data.desc = known ? SetTopBox.NAME : null;
		int ref = NativeHeap.put(data);
		RAC.raClientEvent(handle, 0, 0, ref, 0);
		NativeHeap.free(ref);
		return 0;
	}
}
