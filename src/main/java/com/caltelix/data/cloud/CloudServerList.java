/*
 * Keeps a one-entry Dropbox server list backed by a SaveCloudManager file in the app's internal
 * path. refreshData restores saved credentials into slot 0 or adds a blank Dropbox entry, and the
 * changeLoginInfo overloads and removeLoginInfo update that entry and the saved data as logins
 * change.
 */
package com.caltelix.data.cloud;

import com.caltelix.App;
import com.caltelix.data.BaseList;
import com.caltelix.data.BaseServerList;
import com.caltelix.save.SaveCloudData;
import com.caltelix.save.SaveCloudManager;

import java.util.ArrayList;

public class CloudServerList extends BaseServerList {
	
	private SaveCloudManager mCloudManager;
	
	public CloudServerList() {
		super(BaseList.listTypeServerCloud);
		ID = "$CLOUD$";
		mCloudManager = new SaveCloudManager(App.common.internalPath + "SaveCloud.ser");
		list = new ArrayList<>();
	}
	
	@Override
	public void refreshData() {
		// A blank entry is added only when nothing is saved and the list is empty, so repeated
		// refreshes never add a second one.
		if (!loadSavedCloudServerList() && (list.size() <= 0)) {
			CloudServer server = new CloudServer();
			server.name = "Dropbox";
			server.serverType = 0;
			list.add(server);
		}
		setArrayList(list);
	}

	public void isLogin() {
	}
	
	/**
	 * New credentials also log the worker out so the next tryLogin uses them; with no entry yet,
	 * they are only saved, with the login flag false.
	 */
	public CloudServer changeLoginInfo(String id, String pwd) {
		if (list.size() > 0) {
			CloudServer server = (CloudServer)list.get(0);
			if (server.name.matches("Dropbox")) {
				server.setLoginInfo(id, pwd);
				server.setLogout();
			}
			list.set(0, server);
			return server;
		} else {
			mCloudManager.push(id, pwd, false);
			return null;
		}
	}
	
	public void changeLoginInfo(String id, String pwd, boolean is_login) {
		// Only successful logins are recorded; false does nothing.
		if(is_login) {
			if (list.size() > 0) {
				CloudServer server = (CloudServer)list.get(0);
				if (server.name.matches("Dropbox")) {
					server.isLogin = is_login;
				}
				list.set(0, server);
			}
			mCloudManager.push(id, pwd, is_login);
		}
	}
	
	public void removeLoginInfo() {
		if (list.size() > 0) {
			CloudServer server = (CloudServer)list.get(0);
			if (server!=null) {
				server.dropboxId = null;
				server.dropboxPassword = null;
				server.isLogin = false;
				mCloudManager.removeData();
			}
		}
	}
	
	public boolean loadSavedCloudServerList() {
		if (mCloudManager != null) {
			// Rebuilds entry 0 from the manager's top record via peek, replacing any existing
			// entry.
			if (mCloudManager.getStackSize() > 0) {
				SaveCloudData data = mCloudManager.peek();
				if (data!=null) {
					CloudServer server = new CloudServer();
					server.name = "Dropbox";
					server.serverType = 0;
					server.dropboxId = data.dropboxEmail;
					server.dropboxPassword = data.dropboxPassword;
					server.isLogin = data.dropboxLoginSucess;
					if (list.size() > 0) {
						list.set(0, server);
					} else {
						list.add(server);
					}
					return true;
				}
			}
		}
		return false;
	}
	
}
