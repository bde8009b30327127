/*
 * Exposes Woon pairing and login as asynchronous calls that report back through an Android
 * Handler. Each call passes an action type and a callback to a HuWoonActionMgr, which runs the
 * work on its own background looper. The callback converts the raw result code and posts a Message
 * to the caller's Handler. isLogin reads the manager's shared HuWoonData flag, while isIsLogin
 * asks the shared WoonWorker, so the two can disagree. The constructor runs init, so the manager
 * exists before any action is requested.
 */
package com.welvavik.meta.woon;

import android.os.Handler;
import android.os.Message;

import com.welvavik.hlib.log.Log;
import com.caltelix.worker.WoonWorker;

public class HuWoon {
    public static final String TAG = "HuWoon";
    private static HuWoon mHuWoon;

    /**
     * Public result codes placed in Message.arg1; convertWoonErrorCode translates the manager's
     * raw codes into these.
     */
    public static final int ERR_OK                       = 0;
    public static final int ERR_FAIL                     = 1;
    public static final int ERR_INVALID_ID_OR_PASSWORD   = 2;

    private HuWoonActionMgr mWoonActionMgr = null;

    /**
     * Lazily creates one shared instance, and synchronized stops two first callers from both
     * constructing it. The constructor is also public, and each construction starts its own
     * manager and its own background thread.
     */
    public synchronized static HuWoon getInstance() {
        if (mHuWoon == null) mHuWoon = new HuWoon();
        return mHuWoon;
    }

    public HuWoon() {
        init();
    }

    private void init() {
        mWoonActionMgr = new HuWoonActionMgr();
        mWoonActionMgr.init();
    }

    public boolean isLogin() {
        return mWoonActionMgr.isLogin();
    }
    
    /**
     * Runs the query, notification and PIN-code pairing sequence. A null handler still starts the
     * action, but its result is dropped. All four action methods post the same what value; arg1
     * carries the converted code and obj the raw result object.
     */
    public void pairing(final Handler resultHandler) {
        mWoonActionMgr.action(HuWoonActionData.ACTION_TYPE_PAIRING, new HuWoonActionResultReceived() {
            @Override
            public void onActionResultReceived(int woonError, Object result) {
                if (resultHandler != null) {
                    Log.d(null, "pairing - onActionResultReceived() woonError = " + woonError);
                    Message msg = resultHandler.obtainMessage();
                    msg.what = 939524098;
                    msg.arg1 = convertWoonErrorCode(woonError);
                    msg.obj = result;
                    resultHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Logs in with the pairing ID and password that an earlier successful pairing saved in
     * settings.
     */
    public void login(final Handler resultHandler) {
        mWoonActionMgr.action(HuWoonActionData.ACTION_TYPE_LOGIN, new HuWoonActionResultReceived() {
            @Override
            public void onActionResultReceived(int woonError, Object result) {
                if (resultHandler != null) {
                    Log.d(null, "login - onActionResultReceived() - woonError = " + woonError);

                    Message msg = resultHandler.obtainMessage();
                    msg.what = 939524098;
                    msg.arg1 = convertWoonErrorCode(woonError);
                    msg.obj = result;
                    resultHandler.sendMessage(msg);
                }
            }
        });
    }
    
    /**
     * Same query-then-login flow as login, but the manager marks the session logged in even when
     * the login request fails.
     */
    public void loginPass(final Handler resultHandler) {
        mWoonActionMgr.action(HuWoonActionData.ACTION_TYPE_LOGIN_PASS, new HuWoonActionResultReceived() {
            @Override
            public void onActionResultReceived(int woonError, Object result) {
                if (resultHandler != null) {
                    Log.d(null, "login - onActionResultReceived() - woonError = " + woonError);
                    
                    Message msg = resultHandler.obtainMessage();
                    msg.what = 939524098;
                    msg.arg1 = convertWoonErrorCode(woonError);
                    msg.obj = result;
                    resultHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Skips the Woon ID query and sends the notification straight to the host stored in the DMS_IP
     * setting, on a fixed port.
     */
    public void pairingWithoutQuery(final Handler resultHandler) {
        mWoonActionMgr.action(HuWoonActionData.ACTION_TYPE_PAIRING_NOT_QUERY, new HuWoonActionResultReceived() {
            @Override
            public void onActionResultReceived(int woonError, Object result) {
                if (resultHandler != null) {
                    Log.d(null, "notification - onActionResultReceived() - woonError = " + woonError);

                    Message msg = resultHandler.obtainMessage();
                    msg.what = 939524098;
                    msg.arg1 = convertWoonErrorCode(woonError);
                    msg.obj = result;
                    resultHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Prefixes the path with a slash before asking the shared WoonWorker for a stream URL; for
     * example, path "live/1" becomes context "/live/1".
     */
    public String getWoonURL (String path) {
        WoonWorker wWorker = WoonWorker.getSharedWoonWorker();
        String configId = "woontranscode";
        String context = "/";
        context += path;

        String urlStr = wWorker.getUrlStream(context,
                configId.substring(configId.length()));
        Log.d(null, "test woon " + context +" " + urlStr);
        return urlStr;
    }
    /**
     * Reads the WoonWorker's own login state, not the HuWoonData flag that isLogin returns.
     */
    public boolean isIsLogin() {
        WoonWorker wWorker = WoonWorker.getSharedWoonWorker();
        return wWorker.isLogin();
    }

    public HuWoonActionMgr getHuWoonActionMgr() {
        return mWoonActionMgr;
    }
    
    /**
     * Maps raw codes as follows: 0 to ERR_OK, 1 to ERR_INVALID_ID_OR_PASSWORD, and anything else
     * to ERR_FAIL. The manager reports 2 on timeout or when the PIN dialog returns nothing, so
     * arg1 becomes ERR_FAIL (1).
     */
    private int convertWoonErrorCode(int woonError) {
        int retCode = HuWoon.ERR_FAIL;
        switch(woonError) {
            case 0:
                retCode = HuWoon.ERR_OK;
                break;
            case 1:
                retCode = HuWoon.ERR_INVALID_ID_OR_PASSWORD;
                break;
            default:
                retCode = HuWoon.ERR_FAIL;
                break;
        }
        
        return retCode;
    }
}
