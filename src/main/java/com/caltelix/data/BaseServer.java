/*
 * Base server with a login callback: tryLogin stores the handler and reports success before it
 * returns, isLogin returns true, and createItemList returns null.
 */
package com.caltelix.data;

public class BaseServer extends BaseObject {

	public static int LOGIN_RESULT_FAILURE = 1;
	public static int LOGIN_RESULT_SUCCESS = 0;
	public interface EventLoginHandler {
		void onLoginResult(int result);
	}

	protected EventLoginHandler mEventLoginHandler;

	public BaseServer(int kind) {
		super(kind);

	}

	public void tryLogin(EventLoginHandler loginHandler) {
		mEventLoginHandler = loginHandler;

		invokeLoginResult(LOGIN_RESULT_SUCCESS);
	}

	/**
	 * Does nothing when no handler has been given.
	 */
	protected void invokeLoginResult(int result) {
		if (mEventLoginHandler != null) {
			mEventLoginHandler.onLoginResult(result);
		}
	}

	public boolean isLogin() {
		return true;
	}

	public BaseItemList createItemList() {
		return null;
	}
}
