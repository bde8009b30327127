/*
 * Dispatches Woon pairing and login requests onto a background HandlerThread. action wraps a
 * request in HuWoonActionData and posts it to HuWoonActionMgrHandler, whose handleMessage builds a
 * WoonActionThread and calls its run directly. The worker walks a state machine: it queries the
 * device's Woon ID, then either sends a notification, shows a PIN dialog and calls pairingInit, or
 * logs in with stored credentials. A timer guards each network step, and a START bit in the state
 * turns late callbacks into no-ops once the timer has expired. init must run before action, since
 * requestAction uses the handler it creates.
 */
package com.welvavik.meta.woon;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.pelvezo.mxlib.ra.data.rac.WID_CONNECTION_DATA;
import com.welvavik.app.activity.HuActivity;
import com.welvavik.dialogs.woon.HuPairingCodeDialog;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.hlib.timer.HuAppTimer;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.caltelix.App;
import com.caltelix.data.woon.WoonManager;
import com.caltelix.data.woon.WoonServer;
import com.caltelix.util.woon.WoonAPI;
import com.caltelix.worker.WoonWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HuWoonActionMgr {
    private static final String TAG = "HuWoonActionMgr";

    /**
     * Set by init. requestAction dereferences the handler, so action cannot be used before init
     * has run.
     */
    private volatile Looper mWoonActionMgrLooper;
    private volatile HuWoonActionMgrHandler mWoonActionMgrHandler;
   
    /**
     * Shared session state: every request receives this same object, and workers write IsLogin and
     * the discovered server into it.
     */
    private HuWoonData mWoonData = null;
    /**
     * Holds the most recently shown PIN dialog; each showPinCodeDialog call replaces it.
     */
    public HuPairingCodeDialog pinCodeDlg = null;

    /**
     * Carries out one request. Its fields keep that request's progress across the chain of
     * asynchronous callbacks, so each request needs its own instance.
     */
    private class WoonActionThread implements Runnable {
        private static final String TAG = "WoonActionThread";

        private final HuWoonActionData mItem;
        private final HuWoonData mWoon;
        
        /**
         * Every active state has the START bit (0x00010000) set, while INIT and END do not, and
         * callbacks test (state & START) == START. For example, QUERY_PAIRING_ID 0x00010001
         * passes, but END 0x00020000 gives 0 and the callback returns early.
         */
        private static final int PAIRING_STATE_INIT                              = 0x00000000;
        private static final int PAIRING_STATE_START                             = 0x00010000;
        private static final int PAIRING_STATE_QUERY_PAIRING_ID                  = 0x00010001;
        private static final int PAIRING_STATE_NOTIFICATION                      = 0x00010002;
        private static final int PAIRING_STATE_PAIRINGINIT                       = 0x00010004;
        private static final int PAIRING_STATE_LOGIN                             = 0x00010008;
        private static final int PAIRING_STATE_END                               = 0x00020000;

        private int mPairingState;
        private HuAppTimer mPairingTimer = null;
        private WoonServer mPairingWoonServer = null;
        private WoonWorker mWoonWorker = null;

        private static final int INTRO_TIMER_END_TIME = 30000;
        private final String mPairingNotify = "pairing";
        private final String mPairingDeviceId = "devid_alta";

        public WoonActionThread(HuWoonActionData item) {
            mItem = item;
            mWoon = mItem.getWoonData();
            mPairingState = PAIRING_STATE_INIT;
        }

        /**
         * Each call replaces mPairingTimer with a fresh timer. On expiry the state becomes END,
         * which silences any later step callback, and the caller receives raw code 2.
         */
        private void startTimer() {
            mPairingTimer = new HuAppTimer(1, 0, INTRO_TIMER_END_TIME);
            mPairingTimer.setTimerEvent(new HuAppTimer.EventTimerEnd() {
                @Override
                public void onTimerEnd() {
                    mPairingState = PAIRING_STATE_END;
                    if (mItem.getResultHandler() != null) {
                        mItem.getResultHandler().onActionResultReceived(2, null);
                    }
                }
            });
            mPairingTimer.startTimer();
        }

        /**
         * Ends and drops the current timer, so a result that arrived in time does not also produce
         * a timeout report.
         */
        private void stopTimer() {
            if (mPairingTimer != null) {
                mPairingTimer.endTimer();
                mPairingTimer = null;
            } else {
                Log.e(null, "mPairingTimer is null");
            }
        }

        protected void finalize() throws Throwable {
            super.finalize();
        }

        @Override
        public void run() {
            processWoonAction();
        }

        /**
         * Chooses the entry step by action type. LOGIN and LOGIN_PASS share one path and differ
         * only in startLogin's failure branch. A type outside the constants does nothing and never
         * calls back.
         */
        private void processWoonAction()
        {
            switch(mItem.getActionType()){
                case HuWoonActionData.ACTION_TYPE_PAIRING_NOT_QUERY:
                    notificationUsedDmsInfo();
                    break;
                case HuWoonActionData.ACTION_TYPE_PAIRING:
                    pairing();
                    break;
                case HuWoonActionData.ACTION_TYPE_NOTIFICATION:
                    notification();
                    break;
                case HuWoonActionData.ACTION_TYPE_LOGIN:
                case HuWoonActionData.ACTION_TYPE_LOGIN_PASS:
                    login();
                    break;
                case HuWoonActionData.ACTION_TYPE_GET_TUNER_ITEM:
                    getTunerItem();
                    break;
                default:
                    //Nothing
                    break;
            }
        }

        private void pairing() {
            pairingStep1_query();
        }

        /**
         * Builds the server from settings instead of a query. The pairing UDN comes from
         * dmcService for DMS_UDN, the host from DMS_IP, and the port is fixed at 9251. Unlike the
         * query path, this does not set the shared HuWoonData.woonServer. Any exception reports
         * raw code 2 and stops.
         */
        private void notificationUsedDmsInfo() {
            mWoonWorker = WoonWorker.getSharedWoonWorker();
            String udn = HuLiveTvSettings.getInstance().getValue("DMS_UDN");
            String dmsIP = HuLiveTvSettings.getInstance().getValue("DMS_IP");

            try {
            	String pairingDeviceUDN = App.common.dmcService.getPairingDeviceUDN(udn);
            	mPairingWoonServer = makePairingWoonServer(pairingDeviceUDN, "pairingId", null);
            	mPairingWoonServer.host = dmsIP;
            	mPairingWoonServer.port = 9251;
            } catch (Exception e) {
                Log.e(null, "getPairingDeviceUDN failed: " + e);
                if (mItem.getResultHandler() != null) {
                    mItem.getResultHandler().onActionResultReceived(2, null);
                }
                return;
            }

            notification();
        }

        private void notification() {
            pairingStep2_notification();
        }

        private void login() {
            pairingStep1_query();
        }

        /**
         * ACTION_TYPE_LOGIN uses the ID and password saved by a successful pairingInit; every
         * other type looks the ID up through dmcService.
         */
        private void pairingStep1_query() {
            String udn = HuLiveTvSettings.getInstance().getValue("DMS_UDN");
            String pairingDeviceUDN = null;
            if (mItem.getActionType() == HuWoonActionData.ACTION_TYPE_LOGIN) {
            	pairingDeviceUDN = HuLiveTvSettings.getInstance().getValue("PAIRING_ID");
            	String pairingPassword = HuLiveTvSettings.getInstance().getValue("PAIRING_PASSWORD");
            	mPairingWoonServer = makePairingWoonServer(pairingDeviceUDN, "pairingId", pairingPassword);
            } else {
            	// An exception here leaves mPairingWoonServer null. The query still runs, the
            	// listener skips every response, and the timer then reports code 2.
            	try {
                	pairingDeviceUDN = App.common.dmcService.getPairingDeviceUDN(udn);
                	Log.d(null, "getPairingDeviceUDN : " + pairingDeviceUDN);
                	mPairingWoonServer = makePairingWoonServer(pairingDeviceUDN, "pairingId", null);
                } catch (Exception e) {
                }
            }
            
            // Must be set before pairingStep2_notification, which fails the request when it is
            // null.
            mWoonWorker = WoonWorker.getSharedWoonWorker();

            // Sets a state with the START bit so the query listener accepts responses. startLogin
            // does not change it, so the login callback passes the same check.
            mPairingState = PAIRING_STATE_QUERY_PAIRING_ID;

            App.common.setCurrentActivity(HuActivity.getCurrentHuActivity());
            // Registered before queryWoonId is issued so a listener is already waiting for the
            // response. Only a response whose wid equals the server ID is used; any other is
            // ignored and the timer keeps running.
            App.common.woonManager.setEventListener(new WoonManager.EventQueryListener() {
                @Override
                public void onQueryResponse(WID_CONNECTION_DATA cdata) {
                    if ((mPairingState & PAIRING_STATE_START) != PAIRING_STATE_START) {
                        return ;
                    }

                    Log.d(null, "WID_CONNECTION_DATA.wid         : " + cdata.wid);
                    Log.d(null, "WID_CONNECTION_DATA.desc        : " + cdata.desc);
                    Log.d(null, "WID_CONNECTION_DATA.public_addr : " + cdata.public_addr + " (HMS IP)");
                    Log.d(null, "WID_CONNECTION_DATA.public_port : " + cdata.public_port);
                    Log.d(null, "WID_CONNECTION_DATA.local_addr  : " + cdata.local_addr + " (Mobile IP)");
                    Log.d(null, "WID_CONNECTION_DATA.local_port  : " + cdata.local_port);
                    Log.d(null, "WID_CONNECTION_DATA.status      : " + cdata.status);
                    Log.d(null, "WID_CONNECTION_DATA.reachable   : " + cdata.reachable);
                    Log.d(null, "WID_CONNECTION_DATA.expired_remaining_date : " + cdata.expired_remaining_date);

                    // Copies the discovered public address, port, status and reachability into the
                    // server and raises checkTime from 0 to 1. It then publishes the server to the
                    // shared HuWoonData before moving on.
                    if (mPairingWoonServer != null && mPairingWoonServer.ID.equals(cdata.wid)) {
                        stopTimer();
                        mPairingWoonServer.host = cdata.public_addr;
                        mPairingWoonServer.port = cdata.public_port;
                        mPairingWoonServer.idStatus = cdata.status;
                        mPairingWoonServer.reachable = cdata.reachable;
                        mPairingWoonServer.checkTime = 1;
                        
                        mWoon.woonServer = mPairingWoonServer;
                        // Pairing continues with the notification step; both login types go to
                        // startLogin.
                        switch (mItem.getActionType()) {
                            case HuWoonActionData.ACTION_TYPE_PAIRING:  
                                pairingStep2_notification();
                                break;
                            case HuWoonActionData.ACTION_TYPE_LOGIN_PASS:
                            case HuWoonActionData.ACTION_TYPE_LOGIN:
                                startLogin();
                                break;
                        }
                    }
                }
            });

            // The timer starts before the query, so a query that never matches ends the request
            // with code 2.
            startTimer();
            App.common.woonManager.queryWoonId(pairingDeviceUDN);
        }

        /**
         * Reached from the query listener, from notificationUsedDmsInfo, or directly for
         * ACTION_TYPE_NOTIFICATION. The direct case has no worker or server yet, so it fails at
         * once.
         */
        private void pairingStep2_notification() {
            Log.d(null, "startNotification()");
            if (mWoonWorker == null) {
                // No query has found the box on this action, so the request fails.
                if (mItem.getResultHandler() != null) {
                    mItem.getResultHandler().onActionResultReceived(2, null);
                }
                return ;
            }

            mPairingState = PAIRING_STATE_NOTIFICATION;
            startTimer();
            // Sends the pairing notification to the server set up earlier. A zero error on a
            // type-1 server, the type makePairingWoonServer always sets, opens the PIN dialog
            // instead of reporting.
            mWoonWorker.notification(
                    mPairingWoonServer.ID, mPairingWoonServer.host, mPairingWoonServer.port,
                    mPairingNotify,
                    new WoonWorker.EventNotificationHandler() {
                @Override
                public void onNotificationResult(int error) {
                    if ((mPairingState & PAIRING_STATE_START) != PAIRING_STATE_START) return;
                    
                    Log.d(null, "onNotificationResult() error = " + error);

                    stopTimer();
                    if (error == 0) {
                        Toast.makeText(HuActivity.getCurrentHuActivity(), "Notification Success", Toast.LENGTH_SHORT).show();
                        if (mPairingWoonServer.serverType == 1) {
                            showPinCodeDialog();
                            return ;
                        }
                    }
                    // Reached for a nonzero error, or for zero on another server type; the failure
                    // toast is shown and the error goes unchanged to the callback.
                    Toast.makeText(HuActivity.getCurrentHuActivity(), "Pairing failure on the 'notification' step", Toast.LENGTH_SHORT).show();
                    if (mItem.getResultHandler() != null){
                        mItem.getResultHandler().onActionResultReceived(error, null);
                    }
                }
            });
        }

        /**
         * Sends the user's PIN with fixed device and pairing names. A successful reply carries the
         * password that startLogin later uses.
         */
        private void pairingStep3_pairingInit(String pinCode) {
            Log.d(null, "startPairingInit()");

            mPairingState = PAIRING_STATE_PAIRINGINIT;
            startTimer();
            mWoonWorker.pairingInit(mPairingWoonServer.ID, mPairingWoonServer.host, mPairingWoonServer.port,
                    mPairingDeviceId, pinCode, "temp_pairing",
                    new WoonWorker.EventPairingInitHandler() {
                @Override
                public void onPairingInitResult(String pairingPasword, int error) {
                    if ((mPairingState & PAIRING_STATE_START) != PAIRING_STATE_START) return;
                    
                    Log.d(null, "onPairingInitResult() error = " + error);                    
                    stopTimer();

                    // END makes any later callback for this request return early.
                    mPairingState = PAIRING_STATE_END;
                    HuActivity curHuActivity = HuActivity.getCurrentHuActivity();
                    // Success saves the password, the server ID and a completion flag, which a
                    // later ACTION_TYPE_LOGIN request reads, then reports 0 with the server
                    // object.
                    if (error == 0) {
                        HuLiveTvSettings.getInstance().setValue("PAIRING_PASSWORD", pairingPasword);
                        HuLiveTvSettings.getInstance().setValue("PAIRING_ID", mPairingWoonServer.ID);
                        HuLiveTvSettings.getInstance().setValue("PAIRING_COMPLETE", "true");
                        if (mItem.getResultHandler() != null) {
                            mItem.getResultHandler().onActionResultReceived(0, mPairingWoonServer);
                        }
                    } else {
                    	if(curHuActivity != null) {
                    		Toast.makeText(curHuActivity, curHuActivity.getResources().getString(R.string.str_mesg_4330_id), Toast.LENGTH_SHORT).show();
                    	} else {
                    		Log.e(null, "curHuActivity is null");
                    	}
                        // A rejected PIN reopens the dialog with no timer running, so retries
                        // continue until pairing succeeds or the dialog returns null.
                        showPinCodeDialog();
                    }
                }
            });
        }

        /**
         * Does not change mPairingState, so the callback check relies on the QUERY_PAIRING_ID
         * state set by pairingStep1_query. The password is reread from settings and replaces
         * whatever makePairingWoonServer stored.
         */
        private void startLogin() {
            Log.d(null, "startLogin()");
            startTimer();
            mPairingWoonServer.password = HuLiveTvSettings.getInstance().getValue("PAIRING_PASSWORD");
            mWoonWorker.login(mPairingDeviceId, mPairingWoonServer.ID,
                    mPairingWoonServer.host, mPairingWoonServer.port,
                    mPairingWoonServer.password,
                    new WoonWorker.EventLoginHandler() {
                @Override
                public void onLoginResult(int error) {
                    if ((mPairingState & PAIRING_STATE_START) != PAIRING_STATE_START) return;
                    Log.d(null, "onLoginResult() error = " + error);
                    stopTimer();
                    // Success sets IsLogin and reports 0. On failure, LOGIN_PASS still records a
                    // logged-in session while LOGIN clears it, and both report the raw error.
                    if (error == 0) {
                        Log.d(null, "Woon Login Success");
                        mWoon.IsLogin = true;
                        if (mItem.getResultHandler() != null) {
                            mItem.getResultHandler().onActionResultReceived(error, null);
                        }
                    } else {
                        // TODO: 우선 강제적으로 로그인 상태로 진행함.
                        Log.d(null, "Woon Login Failure");
                        if (mItem.getActionType() == HuWoonActionData.ACTION_TYPE_LOGIN_PASS) {
                            mWoon.IsLogin = true;
                        } else {
                            mWoon.IsLogin = false;
                        }
                        if (mItem.getResultHandler() != null){
                            mItem.getResultHandler().onActionResultReceived(error, null);
                        }
                    }
                }
            });
        }

        /**
         * Every server built here has server type 1, item type 1 and checkTime 0. Host and port
         * are filled in later by the query listener or from settings.
         */
        private WoonServer makePairingWoonServer(String wid, String name, String password) {
            WoonServer server = new WoonServer();
            server.ID = wid;
            server.name = name;
            server.password = password;
            server.serverType = 1;
            server.itemType = 1;
            server.checkTime = 0;

            return server;
        }
        
        /**
         * Result of the last getItemList reply; it stays null until a metadata reply succeeds.
         */
        private ArrayList<WoonAPI.Entry> mList;
        /**
         * Orders entries by title ignoring case, so "apple" sorts before "Banana".
         */
        public class orderComparator implements Comparator<WoonAPI.Entry> {
            @Override
            public int compare(WoonAPI.Entry object1, WoonAPI.Entry object2) {

                return object1.title.compareToIgnoreCase(object2.title);
            }

        }
        private final orderComparator mComparator = new orderComparator();
        private String id = "";
        private int mCount;

        /**
         * Fetches metadata for id asynchronously, so the sorted list appears in mList only once
         * the callback has run.
         */
        private void getItemList(final String id){
            mWoonWorker = WoonWorker.getSharedWoonWorker();
            this.id = id;

            mWoonWorker.metadata(id, new WoonWorker.EventMetadataHandler() {

                @Override
                public void onMetadataResult(WoonAPI.Entry entry, int error) {
                    // Cleared first so that a failed reply, or one with null contents, leaves
                    // mList null rather than holding a stale list.
                    mList = null;
                    if (error != 0 || entry.contents == null)
                        return;

                    // Directories and files are sorted separately and then joined, so every
                    // directory comes before every file. For example, dirs "b", "a" and file "A"
                    // give a, b, A.
                    mList = new ArrayList<WoonAPI.Entry>();
                    ArrayList<WoonAPI.Entry> entrylist = entry.contents;
                    ArrayList<WoonAPI.Entry> files = new ArrayList<WoonAPI.Entry>();
                    mCount = entrylist.size();
                    Log.d(null, "* WoonAPI.Entry mCount = " + mCount);
                    if (mCount > 0) {
                        for (int k = 0; k < mCount; k++) {
                            WoonAPI.Entry obj = entrylist.get(k);
                            Log.d(null, "(" + k + ")obj.title = " + obj.title + ", obj.path  = " + obj.path);
                            if (obj.is_dir == true) {
                                mList.add(obj);
                            } else {
                                files.add(obj);
                            }

                        }
                    }
                    Collections.sort(mList, mComparator);
                    Collections.sort(files, mComparator);
                    if (files != null) {
                        mList.addAll(files);
                        // Empties the temporary file list once its entries have been copied into
                        // mList.
                        files.removeAll(files);
                    }
                }
            });
        }

        /**
         * Each call builds a new dialog bound to the current activity. A null value reports code
         * 2; any other value goes as the PIN to pairingStep3_pairingInit, which may reopen this
         * dialog.
         */
        private void showPinCodeDialog() {
            pinCodeDlg = new HuPairingCodeDialog(HuActivity.getCurrentHuActivity());
            pinCodeDlg.setEventListener(new HuPairingCodeDialog.DialogEventListener() {
                @Override
                public void onValue(String value) {
                    if (value == null) {
                        Log.d(null, "pin code result is null");
                        if (mItem.getResultHandler() != null) {
                            mItem.getResultHandler().onActionResultReceived(2, null);
                        }
                    } else {
                        Log.d(null, "pin code result received");
                        pairingStep3_pairingInit(value);
                    }
                }
            });
            pinCodeDlg.show();
        }

        private void getTunerItem(){
        }
    }

    /**
     * Runs on the background looper created in init.
     */
    public class HuWoonActionMgrHandler extends Handler {
        private static final String TAG = "HuWoonActionMgrHandler";

        public HuWoonActionMgrHandler (Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            HuError err = HuError.ERR_OK;
            // Only codes whose 0x38000000 bits equal 939524096 are processed, for example
            // 939524097 from requestAction. Codes outside that group are dropped, and codes inside
            // it that processMsg does not know go to the base Handler.
            if((msg.what & 0x38000000) == 939524096) {
                err = processMsg(msg);
            }
            if(err != HuError.ERR_OK) {
                super.handleMessage(msg);
            }
        }
        
        private HuError processMsg(Message msg) {
            HuError err = HuError.ERR_FAIL;
            switch(msg.what) {
                case 939524097:
                    HuWoonActionData item = (HuWoonActionData)msg.obj;
                    if(item != null) {
                        Log.i(TAG, "MSG_WOON_ACTION_REQUEST: " + item.toString());
                        // run is called directly, not on a new thread. Each request's first step
                        // runs on this looper thread, and the next message waits until that step
                        // has issued its asynchronous call and returned.
                        WoonActionThread thread = new WoonActionThread(item);
                        thread.run();
                    }
                    // A null item still counts as handled, so it is not passed on to the base
                    // Handler.
                    err = HuError.ERR_OK;
                    break;
            }
            return err;
        }       
    }

    /**
     * Starts a background-priority HandlerThread. getLooper blocks until that thread's looper
     * exists, so the handler can be built right after it. init also creates the HuWoonData that
     * all later requests share.
     */
    public HuError init() {
        HandlerThread handlerThread = new HandlerThread("HuWoonActionMgrStartArgs",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        mWoonActionMgrLooper = handlerThread.getLooper();
        mWoonActionMgrHandler = new HuWoonActionMgrHandler(mWoonActionMgrLooper);
        
        mWoonData = new HuWoonData();
        return HuError.ERR_OK;
    }

    public boolean isLogin() {
        return mWoonData.IsLogin;
    }
    
    /**
     * Always returns ERR_OK; the action's outcome reaches the caller only through the handler
     * callback.
     */
    public HuError action(int actionType, HuWoonActionResultReceived handler) {
        requestAction(new HuWoonActionData(mWoonData, actionType, handler));
        return HuError.ERR_OK;
    }

    public HuWoonData getHuWoonData() {
        return mWoonData;
    }

    /**
     * Queues the request for the looper thread; sendMessage returns before the action runs.
     */
    private void requestAction(HuWoonActionData item) {
        Message msg = mWoonActionMgrHandler.obtainMessage();
        msg.what = 939524097;
        msg.obj = item;
        mWoonActionMgrHandler.sendMessage(msg);
    }
}
