/*
 * Wraps DropboxAPI calls for login, folder metadata, delete and rename so each runs on a
 * background AsyncTask and reports back through a callback interface. A public method stores the
 * caller's handler, loads a DropboxAsyncTask with the command and its arguments, and executes it.
 * doInBackground leaves the API output in the shared fields mConfig, mEntry or mResult, and
 * onPostExecute passes the raw code to onResultAsyncTask, which maps it to a RESULT_ constant and
 * calls the stored handler. The access-token key and secret are kept in the "prefs"
 * SharedPreferences file and replayed into the API at construction. The URL and download helpers
 * call the API directly on the caller's thread.
 */
package com.caltelix.worker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.caltelix.App;
import com.caltelix.data.BaseList;
import com.caltelix.util.dropbox.DropboxAPI;
import com.caltelix.util.dropbox.DropboxClient;

public class DropboxWorker {

	private static final String TAG = "DropboxWorker";

	/**
	 * Built when the class loads, so App.common.mContext must already be set by then, because the
	 * constructor reads it and opens SharedPreferences through it.
	 */
	private static DropboxWorker dropboxWorker = new DropboxWorker();

	private DropboxAPI api = new DropboxAPI();
	private boolean mLoggedIn;
	/**
	 * Written by a metadata task on its background thread, then read and cleared in
	 * onResultAsyncTask; mResult works the same way for delete and rename, so two such tasks
	 * running at once use one field.
	 */
	DropboxAPI.Entry mEntry;
	DropboxAPI.ActionResult mResult;

	private DropboxAPI.Config mConfig;

	private Context mContext;

	final static private String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	final static private String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	final static public String ACCOUNT_PREFS_NAME = "prefs";
	final static public String ACCESS_KEY_NAME = "ACCESS_KEY";
	final static public String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	static final public int CMD_LOGIN = 0;
	static final public int CMD_METADATA = 1;
	static final public int CMD_DELETE = 2;
	static final public int CMD_RENAME = 3;

	static final int RESULT_OK = 0;
	static final int RESULT_FAIL = 1;
	static final int RESULT_NETWORK_FAIL = 2;
	static final int RESULT_NOT_LOGIN = 3;

	public interface EventLoginHandler {
		public void onLoginResult(int result);
	}

	/**
	 * Only one handler per kind is kept: each call replaces it, so overlapping calls of the same
	 * kind all report to the latest handler.
	 */
	private EventLoginHandler eventLoginHandler;

	public interface EventMetadataHandler {
		public void onMetadataResult(DropboxAPI.Entry entry, int result);
	}

	private EventMetadataHandler eventMetadataHandler;

	public interface EventCommandHandler {
		public void onCommandResult(int command, int result);
	}

	private EventCommandHandler eventCommandHandler;

	private class DropboxAsyncTask extends AsyncTask<Void, Void, Integer> {
		private String[] cmdParams;
		private int cmd;

		private static final String TAG = "DropboxAsyncTask";

		public DropboxAsyncTask() {
		}

		public void setCmdLogin(String email, String password) {
			cmdParams = new String[2];
			cmdParams[0] = email;
			cmdParams[1] = password;
			cmd = CMD_LOGIN;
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
				// -1 survives only for an unknown cmd, and onResultAsyncTask then maps it to
				// RESULT_FAIL.
				int ret = -1;
				switch (cmd) {
				case CMD_LOGIN:
					mConfig = api.authenticate(mConfig, cmdParams[0],
							cmdParams[1]);
					setConfig(mConfig);
					// Only an authStatus of exactly 1 later counts as a login success; any other
					// value becomes RESULT_FAIL.
					ret = mConfig.authStatus;
					break;
				case CMD_METADATA:
					mEntry = api.metadata("dropbox", cmdParams[0], 10000, null, true);
					if (mEntry != null)
						ret = 1;
					else
						ret = 0;
					break;
				case CMD_DELETE:
					mResult = api.deleteFile("dropbox", cmdParams[0]);
					if (mResult != null)
						ret = 1;
					else
						ret = 0;
					break;
				case CMD_RENAME:
					{
						String newPath = null;

						// For "/a/b/old.txt" and "new.txt", lastIndexOf gives 4, the prefix is
						// "/a/b/", and the target is "/a/b/new.txt"; with no slash, the index is
						// -1, the prefix is empty, and the target is just the new name.
						int slashIndex = cmdParams[0].lastIndexOf("/");
						newPath = (cmdParams[0].substring(0, slashIndex + 1));
						newPath += cmdParams[1];

						mResult = api.moveFile("dropbox", cmdParams[0],
								newPath);
						if (mResult != null)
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
			// AsyncTask runs this on the main thread, so every handler is called there.
			cmdParams = null;
			onResultAsyncTask(cmd, result);
		}

	}

	/**
	 * The logged-in flag starts from whether both stored keys exist; authenticate() then loads the
	 * default config and replays those keys, and clears the flag again if there are none or the
	 * token check returns null.
	 */
	public DropboxWorker() {
		mContext = App.common.mContext;

		if (getKeys() != null) {
			setLoggedIn(true);
			Log.i(TAG, "Logged in already");
		} else {
			setLoggedIn(false);
			Log.i(TAG, "Not logged in");
		}

		authenticate();
	}

	public static DropboxWorker getSharedDropboxWorker() {
		return dropboxWorker;
	}

	public boolean isLogin() {
		return mLoggedIn;
	}

	/**
	 * Only the in-memory flag and the API's authentication are reset; the saved keys stay in
	 * preferences until a failed token check clears them.
	 */
	public void setLogout(){
		mLoggedIn = false;
		api.deauthenticate();
	}
	
	/**
	 * The handler is stored before execute so that it is in place when onPostExecute runs.
	 */
	public void login(String email, String password,
			EventLoginHandler eventLoginHandler) {
		DropboxAsyncTask cmdTask = new DropboxAsyncTask();
		this.eventLoginHandler = eventLoginHandler;
		cmdTask.setCmdLogin(email, password);
		cmdTask.execute();
	}

	public void metadata(String path,
			EventMetadataHandler eventMetadataHandler) {
		DropboxAsyncTask cmdTask = new DropboxAsyncTask();
		this.eventMetadataHandler = eventMetadataHandler;
		cmdTask.setCmdMetadata(path);
		cmdTask.execute();
	}

	public void delete(String path, EventCommandHandler eventCommandHandler) {
		DropboxAsyncTask cmdTask = new DropboxAsyncTask();
		this.eventCommandHandler = eventCommandHandler;
		cmdTask.setCmdDelete(path);
		cmdTask.execute();
	}

	public void rename(String path, String name,
			EventCommandHandler eventCommandHandler) {
		DropboxAsyncTask cmdTask = new DropboxAsyncTask();
		this.eventCommandHandler = eventCommandHandler;
		cmdTask.setCmdRename(path, name);
		cmdTask.execute();
	}

	private void setLoggedIn(boolean loggedIn) {
		mLoggedIn = loggedIn;
	}

	protected boolean authenticate() {
	    
		if (this.mConfig == null) {
			this.mConfig = getConfig();
		}

		String[] storedKeys = getKeys();

		if (storedKeys != null) {
			this.mConfig = api.authenticateToken(storedKeys[0], storedKeys[1],
					this.mConfig);
			if (this.mConfig != null) {
				return true;
			}
		}
		// Reached when no keys are stored or authenticateToken returned null; the flag set by the
		// constructor is overridden here.
		clearKeys();
		setLoggedIn(false);
		return false;
	}

	/**
	 * Builds the default config once; later calls return the same object, including any token data
	 * that login wrote into it.
	 */
	protected DropboxAPI.Config getConfig() {
		if (mConfig == null) {
			mConfig = api.getConfig(null, false);
			mConfig.consumerKey = CONSUMER_KEY;
			mConfig.consumerSecret = CONSUMER_SECRET;
			mConfig.server = "api.dropbox.com";
			mConfig.contentServer = "api-content.dropbox.com";
			mConfig.port = 443;
		}

		return mConfig;
	}

	private void setConfig(DropboxAPI.Config config) {
		this.mConfig = config;
	}

	/**
	 * Returns {key, secret} only when both are present; one without the other counts as nothing
	 * stored.
	 */
	private String[] getKeys() {
		SharedPreferences prefs = mContext.getSharedPreferences(
				ACCOUNT_PREFS_NAME, 0);
		String key = prefs.getString(ACCESS_KEY_NAME, null);
		String secret = prefs.getString(ACCESS_SECRET_NAME, null);
		if (key != null && secret != null) {
			String[] ret = new String[2];
			ret[0] = key;
			ret[1] = secret;
			return ret;
		} else {
			return null;
		}
	}

	private void storeKeys(String key, String secret) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				ACCOUNT_PREFS_NAME, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(ACCESS_KEY_NAME, key);
		edit.putString(ACCESS_SECRET_NAME, secret);
		// commit writes synchronously, so the keys are on disk before the login handler is called.
		edit.commit();
	}

	private void clearKeys() {
		SharedPreferences prefs = mContext.getSharedPreferences(
				ACCOUNT_PREFS_NAME, 0);
		SharedPreferences.Editor edit = prefs.edit();
		// clear removes every entry in the "prefs" file, not just the two key entries.
		edit.clear();
		edit.commit();
	}

	public void showToast(String msg) {
		Toast error = Toast.makeText(App.common.mContext, msg,
				Toast.LENGTH_LONG);
		error.show();
	}

	void onResultAsyncTask(int cmd, int resultStatus) {
		int status;

		// A raw 1 becomes RESULT_OK (0), and a raw 2 stays RESULT_NETWORK_FAIL; 0, -1 or any other
		// authStatus becomes RESULT_FAIL (1).
		if (resultStatus == 1) {
			status = RESULT_OK;
		} else if (resultStatus == RESULT_NETWORK_FAIL) {
			status = RESULT_NETWORK_FAIL;
		} else {
			status = RESULT_FAIL;
		}

		if (cmd == CMD_LOGIN) {
			if (resultStatus == 1) {
				setLoggedIn(true);
				// The token that api.authenticate put into mConfig is saved so that the next
				// construction can replay it.
				storeKeys(this.mConfig.accessTokenKey,
						this.mConfig.accessTokenSecret);
			} else {
				setLoggedIn(false);
			}

			if (eventLoginHandler != null) {
				eventLoginHandler.onLoginResult(status);
			}

		}

		if (cmd == CMD_METADATA) {
			// Called without a null check, so metadata() must be given a handler; the entry is
			// dropped afterwards so that a later call cannot pick it up.
			eventMetadataHandler.onMetadataResult(mEntry, status);
			mEntry = null;
		}

		if (cmd == CMD_DELETE || cmd == CMD_RENAME) {

			// When the API returned a result, its outcome replaces the mapped status: 0 when it is
			// not an error, otherwise its HTTP code, so a 404 reaches the handler as 404 rather
			// than RESULT_FAIL.
			if (mResult != null) {
				if (!mResult.isError()) {
					status = 0;
				} else {
					status = mResult.httpCode;

				}
				mResult = null;
			}
			// The callback receives BaseList's list command ids, not CMD_DELETE or CMD_RENAME.
			int command = 0;
			if (cmd == CMD_DELETE) {
				command = BaseList.ListCmdDelete;
			}
			if (cmd == CMD_RENAME) {
				command = BaseList.ListCmdRename;
			}

			eventCommandHandler.onCommandResult(command, status);
		}
	}
	/**
	 * Returns an empty string when the API has no client for building URLs; getUrlFile and
	 * getUrlStream follow the same rule.
	 */
	public String getUrlThumbnail(String imagePath, String strAPIsize) {
		String thumbnailUrl = "" ;
		
		DropboxClient mDropboxClient = api.getClientForUrl();
		if(mDropboxClient != null){
			thumbnailUrl = mDropboxClient.getUrlThumbnail(imagePath, strAPIsize);
			return thumbnailUrl;
		}
		else
			return "";
	}

	public String getUrlFile(String path) {
		String fileUrl = "";
		
		DropboxClient mDropboxClient = api.getClientForUrl();
		if(mDropboxClient != null){
			fileUrl = mDropboxClient.getUrlFile(path);
			return fileUrl;
		}
		else
			return "";
		
	}

	public String getUrlStream(String imagePath) {
		String streamUrl = "";

		DropboxClient mDropboxClient = api.getClientForUrl();
		if(mDropboxClient != null){
			streamUrl = mDropboxClient.getUrlStream(imagePath);
			return streamUrl;
		}
		else
			return "";
	}

	/**
	 * Runs on the caller's thread, unlike the task-based commands.
	 */
	public DropboxAPI.FileDownload getFileDownload(String path, String rev, String range) {
		return api.getFileStream(path, rev, range);
	}

}
