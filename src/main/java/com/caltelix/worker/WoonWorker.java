/*
 * Runs WoonAPI commands (login, notification, pairing init, metadata, delete, rename) on
 * background AsyncTasks and reports each outcome through a callback interface for that kind of
 * command. Login, notification and pairingInit first write the target woonID, server and port into
 * the shared mConfig. A WoonAsyncTask then calls the API off the main thread and stores its output
 * in mConfig, mEntry, mResult or mPairingPassword. onPostExecute hands the raw code to
 * onResultAsyncTask, which maps it to a RESULT_ constant, sometimes replaces it with an HTTP code,
 * and calls the stored handler. Nothing is persisted, and the worker starts logged out.
 */
package com.caltelix.worker;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welvavik.hlib.log.Log;
import com.caltelix.App;
import com.caltelix.data.BaseList;
import com.caltelix.util.woon.WoonAPI;
import com.caltelix.util.woon.PelreBex;

public class WoonWorker {

	private static final String TAG = "WoonWorker";

	/**
	 * Built at class load, so App.common.mContext must be set first.
	 */
	private static WoonWorker woonWorker = new WoonWorker();

	private final WoonAPI api = new WoonAPI();

	private boolean mLoggedIn;
	WoonAPI.Entry mEntry;
	WoonAPI.ActionResult mResult;
	/**
	 * Set by a pairing-init task and cleared in onResultAsyncTask, but only when a pairing handler
	 * is registered.
	 */
	String mPairingPassword = null;

	private WoonAPI.Config mConfig;

	private final Context mContext;

	final static private String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	final static private String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	final static public String ACCOUNT_PREFS_NAME = "prefs";
	final static public String ACCESS_KEY_NAME = "ACCESS_KEY";
	final static public String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	static final public int CMD_LOGIN = 0;
	static final public int CMD_METADATA = 1;
	static final public int CMD_DELETE = 2;
	static final public int CMD_RENAME = 3;

	static final public int CMD_NOTIFICATION = 4;
	static final public int CMD_PAIRING_INIT = 5;

	public static final int RESULT_OK = 0;
	public static final int RESULT_FAIL = 1;
	public static final int RESULT_NETWORK_FAIL = 2;
	public static final int RESULT_NOT_LOGIN = 3;

	public interface EventLoginHandler {
		public void onLoginResult(int result);
	}

	/**
	 * One handler per kind: a new call replaces the previous handler, so overlapping calls all
	 * report to the latest one.
	 */
	private EventLoginHandler eventLoginHandler;

	public interface EventMetadataHandler {
		public void onMetadataResult(WoonAPI.Entry entry, int result);
	}

	private EventMetadataHandler eventMetadataHandler;

	public interface EventCommandHandler {
		public void onCommandResult(int command, int result);
	}

	private EventCommandHandler eventCommandHandler;

	public interface EventNotificationHandler {
		public void onNotificationResult(int result);
	}

	private EventNotificationHandler eventNotificationHandler;

	public interface EventPairingInitHandler {
		public void onPairingInitResult(String result, int extra);
	}

	private EventPairingInitHandler eventPairingInitHandler;

	private class WoonAsyncTask extends AsyncTask<Void, Void, Integer> {
		private String[] cmdParams;
		private int cmd;

		private static final String TAG = "WoonAsyncTask";

		public WoonAsyncTask() {
		}

		/**
		 * Leaves the first parameter slot null.
		 */
		public void setCmdLogin(String password) {
			setCmdLogin(null, password);
		}

		public void setCmdLogin(String email, String password) {
			cmdParams = new String[2];
			cmdParams[0] = email;
			cmdParams[1] = password;
			cmd = CMD_LOGIN;
		}

		public void setCmdNotification(String notificationData) {
			cmdParams = new String[1];
			cmdParams[0] = notificationData;
			cmd = CMD_NOTIFICATION;
		}

		public void setCmdPairinginit(String macAddress, String serialNumber,
				String challenge) {
			cmdParams = new String[3];
			cmdParams[0] = macAddress;
			cmdParams[1] = serialNumber;
			cmdParams[2] = challenge;
			cmd = CMD_PAIRING_INIT;
		}

		public void setCmdMetadata(String path) {
			cmdParams = new String[1];
			cmdParams[0] = path;
			cmd = CMD_METADATA;
		}

		public void setCmdDelete(String path) {
			cmdParams = new String[1];
			cmdParams[0] = path;
			cmd = CMD_DELETE;
		}

		public void setCmdRename(String path, String newName) {
			cmdParams = new String[2];
			cmdParams[0] = path;
			cmdParams[1] = newName;
			cmd = CMD_RENAME;
		}

		// Returns 1 on success and 0 on failure (the login status is passed
		// through as is), 2 when an exception occurred.
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				int ret = -1;
				switch (cmd) {
				case CMD_LOGIN:
					mConfig = api.authenticate(mConfig, cmdParams[0],
							cmdParams[1]);
					setConfig(mConfig);
					ret = mConfig.authStatus;
					break;
				case CMD_METADATA:
					mEntry = api.metadata("Woon", cmdParams[0], 500, null, true);
					if (mEntry != null)
						ret = 1;
					else{
						ret = 0;
					}
					break;
				case CMD_DELETE:
					mResult = api.deleteFile(cmdParams[0]);
					if (mResult != null)
						ret = 1;
					else
						ret = 0;
					break;
				case CMD_RENAME:
					{
						mResult = api.renameFile(cmdParams[0], cmdParams[1]);
						if (mResult != null)
							ret = 1;
						else
							ret = 0;
					}
					break;
				case CMD_NOTIFICATION:
					{
						mResult = api.notification(mConfig, cmdParams[0]);
						if (mResult != null)
							ret = 1;
						else
							ret = 0;
					}
					break;
				case CMD_PAIRING_INIT:
					{
						// A null return counts as failure; a non-null string is what the pairing
						// handler later receives.
						mPairingPassword = api.pairingInit(mConfig,
								cmdParams[0], cmdParams[1], cmdParams[2]);
						if (mPairingPassword != null)
							ret = 1;
						else
							ret = 0;
					}
					break;

				default:
					break;
				}

				return ret;
			} catch (Exception e) {
				Log.e(TAG, "Error in background");
				return RESULT_NETWORK_FAIL;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			onResultAsyncTask(cmd, result);
		}

	}

	/**
	 * The default config is built at once so that login and pairingInit can write into it; the
	 * worker stays logged out until a login task returns 1.
	 */
	public WoonWorker() {
		mContext = App.common.mContext;
		mConfig = getConfig();
		Log.w(TAG + " : ", "" + mConfig);

		setLoggedIn(false);
	}

	public static WoonWorker getSharedWoonWorker() {
		return woonWorker;
	}

	public boolean isLogin() {
		return mLoggedIn;
	}

	public void login(String woonID, String server, int port,
			String challengeResponse, EventLoginHandler eventLoginHandler) {
		// logs in with a fixed device id
		login("device_idadafds", woonID, server, port, challengeResponse,
				eventLoginHandler);
	}

	public void login(String deviceId, String woonID, String server, int port,
			String challengeResponse, EventLoginHandler eventLoginHandler) {

		// These overwrite the defaults from getConfig; the device id goes into the task's first
		// parameter slot and the challenge response into the second.
		mConfig.woonID = woonID;
		mConfig.server = server;
		mConfig.contentServer = server;
		mConfig.port = port;

		WoonAsyncTask cmdTask = new WoonAsyncTask();
		this.eventLoginHandler = eventLoginHandler;
		cmdTask.setCmdLogin(deviceId, challengeResponse);
		cmdTask.execute();
	}

	public void notification(String woonID, String server, int port,
			String notificationData,
			EventNotificationHandler eventNotificationHandler) {

		// Dropping mConfig makes getConfig build a new default object, so nothing an earlier login
		// stored in it reaches the notification request.
		mConfig = null;
		getConfig();

		mConfig.woonID = woonID;
		mConfig.server = server;
		mConfig.contentServer = server;
		mConfig.port = port;

		WoonAsyncTask cmdTask = new WoonAsyncTask();
		this.eventNotificationHandler = eventNotificationHandler;
		cmdTask.setCmdNotification(notificationData);
		cmdTask.execute();
	}

	public void pairingInit(String woonID, String server, int port,
			String macAddress, String serialNumber, String challenge,
			EventPairingInitHandler eventPairingInitHandler) {

		// Writes into the existing config, keeping whatever an earlier login stored there.
		mConfig.woonID = woonID;
		mConfig.server = server;
		mConfig.contentServer = server;
		mConfig.port = port;

		WoonAsyncTask cmdTask = new WoonAsyncTask();
		this.eventPairingInitHandler = eventPairingInitHandler;
		cmdTask.setCmdPairinginit(macAddress, serialNumber, challenge);
		cmdTask.execute();
	}

	public void metadata(String path, EventMetadataHandler eventMetadataHandler) {
		WoonAsyncTask cmdTask = new WoonAsyncTask();
		this.eventMetadataHandler = eventMetadataHandler;
		cmdTask.setCmdMetadata(path);
		cmdTask.execute();
	}

	public void delete(String path, EventCommandHandler eventCommandHandler) {
		WoonAsyncTask cmdTask = new WoonAsyncTask();
		this.eventCommandHandler = eventCommandHandler;
		cmdTask.setCmdDelete(path);
		cmdTask.execute();
	}

	public void rename(String path, String name,
			EventCommandHandler eventCommandHandler) {
		WoonAsyncTask cmdTask = new WoonAsyncTask();
		this.eventCommandHandler = eventCommandHandler;
		cmdTask.setCmdRename(path, name);
		cmdTask.execute();
	}

	private void setLoggedIn(boolean loggedIn) {
		mLoggedIn = loggedIn;
	}

	/**
	 * The default target is built once; login, notification and pairingInit then overwrite its
	 * server and port fields, and port 80 holds until one of them does.
	 */
	protected WoonAPI.Config getConfig() {
		if (this.mConfig == null) {
			mConfig = api.getConfig(null, true);
			mConfig.consumerKey = CONSUMER_KEY;
			mConfig.consumerSecret = CONSUMER_SECRET;
			mConfig.server = "api.dropbox.com";
			mConfig.contentServer = "api-content.dropbox.com";
			mConfig.port = 80;
		}
		return mConfig;
	}

	private void setConfig(WoonAPI.Config config) {
		this.mConfig = config;
	}

	public void showToast(String msg) {
		Toast error = Toast.makeText(App.common.mContext, msg,
				Toast.LENGTH_LONG);
		error.show();
	}

	void onResultAsyncTask(int cmd, int resultStatus) {
		int status;

		if (resultStatus == 1) {
			status = RESULT_OK;

		} else if (resultStatus == RESULT_NETWORK_FAIL) {
			status = RESULT_NETWORK_FAIL;
		} else {
			status = RESULT_FAIL;
		}

		if (cmd == CMD_LOGIN) {
			// The worker is logged in only on RESULT_OK; both plain and network failure leave it
			// logged out.
			setLoggedIn(status == RESULT_OK);

			if (eventLoginHandler != null) {
				eventLoginHandler.onLoginResult(status);
			}

		}
		if (cmd == CMD_NOTIFICATION) {

			if (eventNotificationHandler != null) {
				eventNotificationHandler.onNotificationResult(status);
			}

		}
		if (cmd == CMD_PAIRING_INIT) {

			if (eventPairingInitHandler != null) {
				// The extra is 0 when a password came back and 1 when none did.
				if (mPairingPassword != null) {
					eventPairingInitHandler.onPairingInitResult(
							mPairingPassword, 0);
				} else {
					eventPairingInitHandler.onPairingInitResult(null, 1);
				}
				mPairingPassword = null;
			}

		}
		if (cmd == CMD_METADATA) {

			if (mEntry != null) {
				// An error entry reports its HTTP code in place of RESULT_OK, for example 404, and
				// the entry is still handed over.
				if (mEntry.isError()) {
					status = mEntry.httpCode;
				}

				eventMetadataHandler.onMetadataResult(mEntry, status);
				mEntry = null;
			} else {
				Log.w(TAG, "mEntry is null in onResultAsyncTask");
				// A null entry still reaches the handler with the mapped status (RESULT_FAIL or
				// RESULT_NETWORK_FAIL); as with the other branch, the handler must not be null.
				eventMetadataHandler.onMetadataResult(null, status);
			}
		}

		if (cmd == CMD_DELETE || cmd == CMD_RENAME) {

			// A network failure is passed on as 2 without reading mResult; otherwise the result's
			// outcome replaces the mapped status.
			if (mResult != null && status != RESULT_NETWORK_FAIL) {

				if (!mResult.isError()) {
					status = 0;
				} else {
					status = mResult.httpCode;

					// An error code of 999 is reported as 0, the same as success: a 500 reaches
					// the handler as 500, but 999 arrives as 0.
					if (status == 999) {
						status = 0;
					}
				}
			}
			int command = 0;

			if (cmd == CMD_DELETE) {
				command = BaseList.ListCmdDelete;
			}
			if (cmd == CMD_RENAME) {
				command = BaseList.ListCmdRename;
			}

			// Called without a null check, so delete and rename must be given a handler; the
			// command passed on is BaseList's id, not CMD_DELETE or CMD_RENAME.
			eventCommandHandler.onCommandResult(command, status);
		}
	}

	/**
	 * Returns an empty string when the API has no client for building URLs; getUrlFile and
	 * getUrlStream follow the same rule.
	 */
	public String getUrlThumbnail(String url, String thumbSize) {

		String thumbnailUrl = "";

		PelreBex mPelreBex = api.getClientForUrl();
		if (mPelreBex != null) {
			thumbnailUrl = mPelreBex.getUrlThumbnail(url, thumbSize);
			return thumbnailUrl;
		} else
			return "";

	}

	public String getUrlFile(String path) {

		String fileUrl = "";
		PelreBex mPelreBex = api.getClientForUrl();
		if (mPelreBex != null) {
			fileUrl = mPelreBex.getUrlFile(path);
			return fileUrl;
		} else
			return "";

	}

	/**
	 * The deviceId is passed through to the client unchanged.
	 */
	public String getUrlStream(String url, String deviceId) {

		String streamUrl = "";
		PelreBex mPelreBex = api.getClientForUrl();
		if (mPelreBex != null) {
			streamUrl = mPelreBex.getUrlStream(url, deviceId);
			return streamUrl;
		} else
			return "";

	}

}
