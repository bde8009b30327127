/*
 * Represents the Dropbox account as a server entry. Login state is read from the shared
 * DropboxWorker, while tryLogin sends the credentials stored by setLoginInfo and, on success,
 * saves them through the current CloudServerList before reporting the result.
 */
package com.caltelix.data.cloud;

import com.caltelix.App;
import com.caltelix.data.BaseItemList;
import com.caltelix.data.BaseServer;
import com.caltelix.worker.DropboxWorker;

public class CloudServer extends BaseServer {

	/**
	 * Saved login flag kept by CloudServerList; isLogin() ignores it and asks the worker.
	 */
	public boolean isLogin;
	public String dropboxId;
	public String dropboxPassword;

	DropboxWorker dropboxWorker = DropboxWorker.getSharedDropboxWorker();

	public CloudServer() {
		super(0);
	}
	
	@Override
	public boolean isLogin() {
		return dropboxWorker.isLogin();
	}

	public void setLogout() {
		dropboxWorker.setLogout();
	}

	public void setLoginInfo(String id, String pwd) {
		dropboxId = id;
		dropboxPassword = pwd;
	}

	@Override
	public BaseItemList createItemList() {
		return new CloudItemList(dropboxWorker);
	}

	@Override
	public void tryLogin(BaseServer.EventLoginHandler handler) {
		mEventLoginHandler = handler;
		dropboxWorker.login(dropboxId, dropboxPassword, new DropboxWorker.EventLoginHandler() {
			@Override
			public void onLoginResult(int error) {
				// Needs App.common.mCurrentList to be a CloudServerList here, since it is cast
				// without a check.
				if (error == 0) {
					((CloudServerList) App.common.mCurrentList).changeLoginInfo(dropboxId, dropboxPassword, true);
					invokeLoginResult(BaseServer.LOGIN_RESULT_SUCCESS);
				} else {
					invokeLoginResult(error);
				}
			}
		});
	}

}
