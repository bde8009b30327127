/*
 * Stand-in for the native core library's PIN manager client (libmxkernel and libcoreJNI, which
 * can't be had): once started, a client takes the PIN manager's address and an event queue, and a
 * PIN query is answered, as the PIN manager would, through PinmgrEvent with an MXWOON_PIN_DATA
 * item: the stand-in set-top box's record when the PIN is the one the box shows on the TV, or
 * status 2 (unknown PIN) otherwise. stop() ends every client.
 */
package standin.mxlib;

import com.pelrebex.Core;
import com.pelrebex.MXWOON_PIN_DATA;
import com.pelvezo.mxlib.common.data.MXDLNA_REF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

import standin.box.SetTopBox;

@Implements(Core.class)
public class ShadowCore {

	/** The record's status for a PIN the manager knows, and for one it doesn't. */
	public static final int STATUS_REGISTERED = 1;
	public static final int STATUS_UNKNOWN_PIN = 2;

	@RealObject
	private Core core;
	private boolean started;
	private int clients;
	/** Each client's PIN manager address, and the user parameter of its event queue. */
	private final Map<Integer, String> servers = new HashMap<>();
	private final Map<Integer, Integer> eventQueues = new HashMap<>();

	@Implementation
	protected int start(int logLevel, String workPath) {
		started = true;
		return 0;
	}

	@Implementation
	protected int stop() {
		started = false;
		servers.clear();
		eventQueues.clear();
		return 0;
	}

	@Implementation
	protected int mxWoonPinMgr_InitPinMgrClient(String initStr) {
		return started ? ++clients : 0;
	}

	@Implementation
	protected int mxWoonPinMgr_SetPinMgrServerAddress(int handle, String server, int port) {
		if (!started || handle <= 0 || handle > clients || server == null) {
			return -1;
		}
		servers.put(handle, server + ":" + port);
		return 0;
	}

	@Implementation
	protected int mxWoonPinMgr_AddEventQueue(int handle, int userParam) {
		if (!servers.containsKey(handle)) {
			return -1;
		}
		eventQueues.put(handle, userParam);
		return 0;
	}

	@Implementation
	protected int mxWoonPinMgr_QueryPin(int handle, String pinCode, MXDLNA_REF ref, int userParam) {
		if (!eventQueues.containsKey(handle) || pinCode == null) {
			return -1;
		}
		SetTopBox box = SetTopBox.box();
		boolean known = box.online && pinCode.equals(box.shownPin);
		MXWOON_PIN_DATA data = new MXWOON_PIN_DATA();
		data.pin_code = pinCode;
		data.status = known ? STATUS_REGISTERED : STATUS_UNKNOWN_PIN;
		data.desc = known ? SetTopBox.NAME : null;
		data.public_addr = known ? SetTopBox.HOST : null;
		data.port = known ? SetTopBox.REMOTE_ACCESS_PORT : 0;
		data.local_addr = known ? SetTopBox.HOST : null;
		data.reachable = known ? 1 : 0;
		int item = NativeHeap.put(data);
		ReflectionHelpers.callInstanceMethod(Core.class, core, "PinmgrEvent", ClassParameter.from(int.class, handle),
				ClassParameter.from(int.class, data.status), ClassParameter.from(int.class, eventQueues.get(handle)),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, item), ClassParameter.from(int.class, userParam));
		NativeHeap.free(item);
		return 0;
	}
}
