/*
 * Sends remote-programming requests to a web service in the background and keeps their results in
 * one shared HuRpData object. init must run first. It picks the server URL from a hidden setting,
 * writes the matching name back, and creates the API client, the shared data and a looper thread
 * whose handler receives every request. The action overloads wrap their arguments and post them to
 * that handler, which runs each one through RpActionThread, one at a time, on the looper thread.
 * The search overloads post the same way, but each search then runs on a new thread of its own.
 * Results reach the caller only through the supplied callback, and every action and search method
 * returns ERR_OK whatever happens later, while the getRp accessors read the cached channel and
 * reservation lists those requests fill in.
 */
package com.welvavik.meta.rp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.datetime.HuDateTimeUtil;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.dvbsi.type.HuMainGenreType;
import com.welvavik.hlib.dvbsi.type.HuSubGenreType;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.iputil.HuIpUtil;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ChannellistVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.EPGlistVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.HuMyPelvezo3;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ProgramdetailVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ReservationlistVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.SigninVO;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventListData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**************************************************************************************************/
public class HuRpActionMgr {
    /**********************************************************************************************/
    private static final String TAG = "HuRpActionMgr";
    /**********************************************************************************************/
    public static final String RP_COMMERCIAL_SERVER_URL = "https://www.rpserver.example";
    
    /**
     * Names kept in the hidden server setting. init compares the setting with "test" and "sqe",
     * ignoring case, and writes back whichever of these three names fits the URL it chose.
     */
    public static final String RP_WWW_SERVER = "www";
    public static final String RP_TEST_SERVER = "test";
    public static final String RP_SQE_SERVER = "sqe";
    /**
     * Plain-http URLs. _getConnectDomain also builds plain-http device domains when either of them
     * is selected.
     */
    public static final String RP_TEST_SERVER_URL = "http://test.rpserver.example";
    public static final String RP_SQE_SERVER_URL = "http://sqe.rpserver.example";
    /**
     * Static, so every instance shares the choice. It is only ever assigned one of the three URL
     * constants, which is why the == reference comparisons in init and _getConnectDomain can
     * match.
     */
    private static String RP_SERVER_URL = RP_COMMERCIAL_SERVER_URL;
    
    /**********************************************************************************************/
    private HuMyPelvezo3 mMyPelvezo3Api = null;
    /**
     * Holds the state shared by all requests: login flag, device id, connect domain and the cached
     * replies. It is created in init, so before init the accessors report logged out, zero items
     * or null.
     */
    private HuRpData mRpData = null;
    /**********************************************************************************************/
    private volatile Looper mRpActionMgrLooper;
    /**
     * Created in init. requestAction and requestEpgSearch use it with no null check, so calling
     * action or search before init throws a NullPointerException.
     */
    private volatile HuRpActionMgrHandler mRpActionMgrHandler;
    /**********************************************************************************************/
    
    /**********************************************************************************************/
    public HuError init(){
        /*******************************************************/
        // Requests are dispatched on a separate background thread.
        HandlerThread thread = new HandlerThread("HuRpActionMgrStartArgs", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper. For a thread that was never started,
        // getLooper returns null; for a started one it waits until the looper is ready.
        thread.start();

        mRpActionMgrLooper = thread.getLooper();
        // Binding the handler to this looper makes handleMessage, and so every action, run on the
        // background thread and never on the caller's thread.
        mRpActionMgrHandler = new HuRpActionMgrHandler(mRpActionMgrLooper);
        /*******************************************************/

        if(HuRpActionMgr.RP_TEST_SERVER.equalsIgnoreCase(HuLiveTvSettings.getInstance().
                getValue(HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER)))
        {
            // Example: a stored "TEST" or "test" selects the test URL. A value that is neither
            // test nor sqe leaves the URL unchanged, and at class load that is the commercial URL.
            RP_SERVER_URL = RP_TEST_SERVER_URL;
        }
        else if(HuRpActionMgr.RP_SQE_SERVER.equalsIgnoreCase(HuLiveTvSettings.getInstance().
                getValue(HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER)))
        {
            RP_SERVER_URL = RP_SQE_SERVER_URL;
        }

        // Writes back the canonical name of whatever URL is now in use. For example, an empty or
        // unknown setting becomes "www" while the commercial URL is selected.
        if(RP_SERVER_URL == RP_COMMERCIAL_SERVER_URL) {
            HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER, RP_WWW_SERVER);
        } else if(RP_SERVER_URL == RP_SQE_SERVER_URL) {
            HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER, RP_SQE_SERVER);
        } else if(RP_SERVER_URL == RP_TEST_SERVER_URL) {
            HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER, RP_TEST_SERVER);
        }

        Log.d(null, "RP_SERVER_URL:" + RP_SERVER_URL);
        // The API client is bound to the chosen base URL. Every later sign-in, list and
        // reservation call goes through this one instance.
        mMyPelvezo3Api = new HuMyPelvezo3(RP_SERVER_URL);
        mRpData = new HuRpData();
        // Fallback domain that login stores in connectDomain when the sign-in reply yields no
        // device domain.
        mRpData.defaultConnectDomain = HuIpUtil.getPureIPAddress(RP_SERVER_URL);

        return HuError.ERR_OK;
    }
    /**********************************************************************************************/
    public String getRPServerURL() {
        return RP_SERVER_URL;
    }
    /**********************************************************************************************/
    public boolean isLogin(){
        // Before init there is no shared data, so the user counts as logged out.
        if(mRpData == null) {
            return false;
        }
        
        return mRpData.IsLogin;
    }
    /**********************************************************************************************/
    public int getRpChannelCount() {
        // Returns 0 unless the user is logged in, a channel-list reply is stored and its Status is
        // the text "true". Each of the failing cases except logged-out also writes an error log.
        if(isLogin() == false) {
            return 0;
        }
        if (mRpData == null) {
            Log.e(null, "mRpData is null");
            return 0;
        }
        if(mRpData.chlist == null) {
            Log.e(null, "mRpData.chlist is null");
            return 0;
        }
        
        if (mRpData.chlist.Status.equals("true")) {
            return mRpData.chlist.Channel.size();
        }
        else {
            Log.e(null, "chlist is not loaded yet...");
        }
        
        return 0;
    }
    /**********************************************************************************************/
    public ChannellistVO._Channel getRpChannelItem(int _index) {
        if(isLogin() == false) {
            return null;
        }
        if (mRpData == null) {
            Log.e(null, "mRpData is null");
            return null;
        }
        if(mRpData.chlist == null) {
            Log.e(null, "mRpData.chlist is null");
            return null;
        }
        
        if (mRpData.chlist.Status.equals("true")) {
            // Only the upper bound is checked, so callers must pass an index from 0 to
            // getRpChannelCount() minus one.
            if (_index < mRpData.chlist.Channel.size()) {
                return mRpData.chlist.Channel.get(_index);
            }
            else {
                Log.e(null, "index is over: index=" + _index);
            }
        }
        else {
            Log.e(null, "chlist is not loaded yet...");
        }
        
        return null;
    }
    /**********************************************************************************************/
    public int getRpReservationCount() {
        if(isLogin() == false) {
            return 0;
        }
        if (mRpData == null) {
            Log.e(null, "mRpData is null");
            return 0;
        }
        if(mRpData.resGetList == null) {
            Log.e(null, "mRpData.resGetList is null");
            return 0;
        }
        // A reply with no reservation entries counts as zero reservations, and no error is logged
        // for it.
        if(mRpData.resGetList.Reservationlist == null) {
            return 0;
        }
        
        if (mRpData.resGetList.Status.equals("true")) {
            return mRpData.resGetList.Reservationlist.size();
        }
        
        return 0;
    }
    /**********************************************************************************************/
    public ReservationlistVO._Reservation getRpReservationItem(int _index) {
        if(isLogin() == false) {
            return null;
        }
        if (mRpData == null) {
            Log.e(null, "mRpData is null");
            return null;
        }
        if(mRpData.resGetList == null) {
            Log.e(null, "mRpData.resGetList is null");
            return null;
        }
        if(mRpData.resGetList.Reservationlist == null) {
            Log.e(null, "mRpData.resGetList.Reservationlist is null");
            return null;
        }
        
        if (mRpData.resGetList.Status.equals("true")) {
            // The same bounds rule as getRpChannelItem applies: valid indexes run from 0 to
            // getRpReservationCount() minus one.
            if (_index < mRpData.resGetList.Reservationlist.size()) {
                return mRpData.resGetList.Reservationlist.get(_index);
            }
            else {
                Log.e(null, "index is over: index=" + _index);
            }
        }
        else {
            Log.e(null, "resGetList is not loaded yet...");
        }
        
        return null;
    }
    /**********************************************************************************************/
    public HuError action(int _actionType, String _email, String _password, HuRpActionResultReceived _resultHandler) {
        // Used for sign-in (type 1) with credentials. The request runs later on the looper thread,
        // and the outcome arrives only through _resultHandler.
        requestAction(new HuRpActionData(mRpData, _actionType, _email, _password, _resultHandler));
        
        return HuError.ERR_OK;
    }
    /**********************************************************************************************/
    public HuError action(int _actionType, HuRpActionResultReceived _resultHandler) {
        // For action codes that take no arguments: sign-out, device list, channel list and
        // reservation list.
        requestAction(new HuRpActionData(mRpData, _actionType, null, null, _resultHandler));
        
        return HuError.ERR_OK;
    }
    /**********************************************************************************************/
    public HuError action(int _actionType, int _hsvc, long _startUnixTime, HuRpActionResultReceived _resultHandler) {
        // For program detail (type 5). _startUnixTime is in seconds, because getProgramDetail
        // multiplies it by 1000 before formatting it.
        requestAction(new HuRpActionData(mRpData, _actionType, _hsvc, _startUnixTime, _resultHandler));
        
        return HuError.ERR_OK;
    }
    /**********************************************************************************************/
    public HuError action(int _actionType, int _sid, int _bid, int _hsvc, short _rsvType, short _repeat, HuRpActionResultReceived _resultHandler) {
        // For adding a reservation (type 7). The values are handed to the API unchanged by
        // setReservation.
        requestAction(new HuRpActionData(mRpData, _actionType, _sid, _bid, _hsvc, _rsvType, _repeat, _resultHandler));
        
        return HuError.ERR_OK;
    }
    /**********************************************************************************************/
    public HuError action(int _actionType, int _rsvIndex, HuRpActionResultReceived _resultHandler) {
        // For deleting a reservation (type 8). _rsvIndex is a position in the cached reservation
        // list, and deleteReservation turns it into the server's RPIndex.
        requestAction(new HuRpActionData(mRpData, _actionType, _rsvIndex, _resultHandler));
        
        return HuError.ERR_OK;
    }
    /**********************************************************************************************/
    public HuError search(String _startSvcHandle, String _endSvcHandle, long _searchStartTime, long _searchEndTime, int _eventType, HuRpEpgSearchResultReceived _resultHandler) {
        // Range form. When no handle list is set, makeSearchSvcHandleList treats a null start or
        // end handle as the first or last service.
        requestEpgSearch(new HuRpEpgSearchData(mRpData, _startSvcHandle, _endSvcHandle, _searchStartTime, _searchEndTime, _eventType, _resultHandler));
        
        return HuError.ERR_OK;
    }
    /**********************************************************************************************/
    public HuError search(ArrayList<String> _svcHandleList, long _searchStartTime, long _searchEndTime, int _eventType, HuRpEpgSearchResultReceived _resultHandler) {
        // List form. makeSearchSvcHandleList returns a non-null handle list as is and never looks
        // at the range.
        requestEpgSearch(new HuRpEpgSearchData(mRpData, _svcHandleList, _searchStartTime, _searchEndTime, _eventType, _resultHandler));
        
        return HuError.ERR_OK;
    }
    /**********************************************************************************************/
    
    /**********************************************************************************************/
    // [START] (Proxy)
    /**********************************************************************************************/
    
    /**********************************************************************************************/
    private void requestAction(HuRpActionData _item)
    {
        // obtainMessage takes a Message from the handler's pool. The request object travels in obj
        // and is unpacked by processMsg on the looper thread.
        Message msg = mRpActionMgrHandler.obtainMessage();
        msg.what = HuRpActionMgrHandler.MSG_ACTION;
        msg.obj = _item;
        mRpActionMgrHandler.sendMessage(msg);
    }
    /**********************************************************************************************/
    private void requestEpgSearch(HuRpEpgSearchData _item)
    {
        // Same path as requestAction, but with the search message code. processMsg then moves the
        // work to a new thread.
        Message msg = mRpActionMgrHandler.obtainMessage();
        msg.what = HuRpActionMgrHandler.MSG_EPG_SEARCH;
        msg.obj = _item;
        mRpActionMgrHandler.sendMessage(msg);
    }

    /**********************************************************************************************/
    // [END] (Proxy)
    /**********************************************************************************************/

    /**********************************************************************************************/
    // [START] (Internal logic)
    /**********************************************************************************************/
    
    /**********************************************************************************************/
    private class RpActionThread implements Runnable {
        /**********************************************************************************************/
        private static final String TAG = "RpActionThread";
        /**********************************************************************************************/
        private HuRpActionData mItem = null;
        /**
         * Shared data carried by the request. The worker methods read and overwrite its login,
         * device, domain and reply fields.
         */
        private HuRpData mRp = null;
        /**********************************************************************************************/
        public RpActionThread(HuRpActionData _data)
        {
            mItem = _data;
            // The shared data is captured once, at construction, so every step of this request
            // works on the same object.
            mRp = mItem.getRpData();
        }
        
        public void run() 
        {
            process();
        }
        
        private void sendResult(HuError _error, Object _obj)
        {
            // A null callback is allowed, and the result is then dropped.
            HuRpActionResultReceived handler = mItem.getResultHandler();
            if(handler != null) {
                handler.onActionResultReceived(_error, _obj);
            }
        }
        
        private void process()
        {
            // Action codes are 1 sign-in, 2 sign-out, 3 device list, 4 channel list, 5 program
            // detail, 6 reservation list, 7 add reservation and 8 delete reservation. Any other
            // code sends no callback at all.
            switch(mItem.getActionType())
            {
                case 1 :
                    // The login flag is overwritten with the outcome. The callback always gets
                    // ERR_OK with the Boolean outcome as its object, so callers must check the
                    // object to learn whether sign-in worked.
                    mRp.IsLogin = login();
                    sendResult(HuError.ERR_OK, mRp.IsLogin);
                    break;
                    
                case 2 :
                {
                    boolean isSuccess = logout();
                    // The flag is cleared only when the server confirms sign-out. On failure the
                    // user stays logged in locally.
                    if(isSuccess) {
                        mRp.IsLogin = false;
                    }
                    sendResult((isSuccess)? HuError.ERR_OK:HuError.ERR_FAIL, null);
                    break;
                }
                case 3 :
                    sendResult(getDeviceList(), null);
                    break;
                    
                case 4 :
                    sendResult(getChannelList(), null);
                    break;
                    
                case 5 :
                {
                    ProgramdetailVO detailInfo = getProgramDetail();
                    // The detail reply goes to the callback only on success. Failure sends
                    // ERR_FAIL with a null object.
                    sendResult((detailInfo != null)? HuError.ERR_OK:HuError.ERR_FAIL, detailInfo);
                    break;
                }
                case 6 :
                    // The cached list is passed even on failure. In that case it is null, because
                    // getReservationList has just stored the null reply.
                    sendResult(getReservationList(), mRp.resGetList);
                    break;
                    
                case 7 :
                    sendResult(setReservation(), null);
                    break;
                    
                case 8 :
                    sendResult(deleteReservation(), null);
                    break;
                    
                default:
                    break;
            }
        }
        /**********************************************************************************************/
        // [START] (Called in Worker thread)
        /**********************************************************************************************/ 
        private boolean login(){
            // A non-empty email is required. The password is passed on as it is, including null.
            if(mItem == null) {
                return false;
            }
            
            if(mItem.getEmail() == null) {
                return false;
            }
            
            if(mItem.getEmail().length() <= 0) {
                return false;
            }
            
            // The reply is kept in the shared data so the domain and device steps below, and later
            // device lookups, can read its Devices list.
            mRp.signInVO = mMyPelvezo3Api.signin(mItem.getEmail(), mItem.getPassword());
            if (mRp.signInVO == null) {
                Log.i(TAG, "mRp.signInVO is null");
                return false;
            }
    
            if (mRp.signInVO.Status.equals("true")) {
                Log.i(TAG, "signin Success");
            }
            else {
                Log.e(TAG, "signin Failure");
                return false;
            }
            
            // With a null device id, _getConnectDomain returns the domain of the first non-null
            // device in the reply.
            mRp.connectDomain = _getConnectDomain(mRp.signInVO, null);
            if(mRp.connectDomain == null) {
                Log.e(TAG, "Can't get connection domain");
                // The sign-in still counts as successful. Later requests then use the fallback
                // domain, and did is not updated in this case.
                mRp.connectDomain = mRp.defaultConnectDomain;
                return true;
            }
            
            // get default dongle's DID
            String did = mRp.signInVO.DefaultDID;
            if(mRp.signInVO.Devices != null && mRp.signInVO.Devices.size() != 0){
                for(SigninVO._Device item : mRp.signInVO.Devices){
                    // DefaultDID is matched ignoring case, and the device's own spelling of the id
                    // is stored. If no device matches, did keeps whatever value it had before.
                    if(did.equalsIgnoreCase(item.DID)){
                        mRp.did = item.DID;
                        break;
                    }
                }
            } else {
                return false; //no devices in myhumax
            }

            
            return true;
        }
        private String _getConnectDomain(SigninVO _signInVO, String _did){
            if(_signInVO.Devices == null){
                return null;
            }
            // Null device entries are skipped. An empty list returns null, just like a missing
            // one.
            for (int i=0; i<_signInVO.Devices.size();i++) {
                SigninVO._Device deviceItem = _signInVO.Devices.get(i);
                if(deviceItem == null){continue;}
                
                if(_did == null){
                    Log.i(TAG, "found ConnectDomain: " + deviceItem.ConnectDomain);
                    if(RP_SERVER_URL == RP_TEST_SERVER_URL || RP_SERVER_URL == RP_SQE_SERVER_URL) {
                        return "http://"+deviceItem.ConnectDomain;
                    } else if(RP_SERVER_URL == RP_COMMERCIAL_SERVER_URL){
                        return "https://"+deviceItem.ConnectDomain;
                    }
                    
                } else {
                    // With a device id, only the device whose DID matches it, ignoring case,
                    // supplies the domain.
                    if(true == deviceItem.DID.equalsIgnoreCase(_did)) {
                        Log.i(TAG, "found ConnectDomain: " + deviceItem.ConnectDomain);
                        if(RP_SERVER_URL == RP_TEST_SERVER_URL || RP_SERVER_URL == RP_SQE_SERVER_URL) {
                            return "http://"+deviceItem.ConnectDomain;
                        } else if(RP_SERVER_URL == RP_COMMERCIAL_SERVER_URL){
                            return "https://"+deviceItem.ConnectDomain;
                        }
                    }
                }
            }
            
            return null;
        }
        /**********************************************************************************************/
        private boolean logout(){
            if(mItem == null) {
                return false;
            }
            
            // Sign-out goes through the same client instance that signed in and sends no
            // credentials.
            mRp.signOutVO = mMyPelvezo3Api.signout();
            if (mRp.signOutVO == null) {
                Log.i(TAG, "mRp.signOutVO is null");
                return false;
            }
    
            if (mRp.signOutVO.Status.equals("true")) {
                Log.i(TAG, "signout Success");
            }
            else {
                Log.e(TAG, "signout Failure");
                return false;
            }
            
            return true;
        }
        /**********************************************************************************************/
        private HuError getDeviceList() {
            // The reply is stored in the shared data before it is checked, so a failed call leaves
            // null or the failed reply there.
            mRp.deviceList = mMyPelvezo3Api.getDeviceList();
            if (mRp.deviceList == null) {
                Log.i(TAG, "mRp.deviceList is null");
                return HuError.ERR_FAIL;
            }
    
            if (mRp.deviceList.Status.equals("true")) {
                Log.i(TAG, "getDeviceList Success");
            }
            else {
                Log.i(TAG, "Login Failure");
                return HuError.ERR_FAIL;
            }
    
            for (int i=0; i<mRp.deviceList.Devices.size(); i++) {
                SigninVO._Device deviceItem = mRp.deviceList.Devices.get(i);
                if (deviceItem == null) continue;
    
                // The first device whose model name equals "HMS-1000S", ignoring case, becomes the
                // active device. Other models are skipped, and if none is found the call fails
                // without changing did.
                if (true == deviceItem.ModelName.equalsIgnoreCase("HMS-1000S")) {
                    Log.i(TAG, "found DID: " + deviceItem.DID);
                    mRp.did = deviceItem.DID;
                    return HuError.ERR_OK;
                } 
            }
            
            return HuError.ERR_FAIL;
        }
        /**********************************************************************************************/
        private HuError getChannelList()
        {
            // Uses the device id set by sign-in or by the device list, so one of those requests
            // must have run before this one.
            mRp.chlist = mMyPelvezo3Api.Channellist(mRp.did);
            if (mRp.chlist == null) {
                Log.i(TAG, "mRp.chlistOrg is null");
                return HuError.ERR_FAIL;
            }
    
            if (mRp.chlist.Status.equals("true")) {
                Log.i(TAG, "Channellist Success");
            }
            else {
                Log.i(TAG, "Channellist Failure");
                return HuError.ERR_FAIL;
            }
            Log.i(TAG, "Channel.size(): " + mRp.chlist.Channel.size());
            
            return HuError.ERR_OK;
        }
        /**********************************************************************************************/
        private ProgramdetailVO getProgramDetail()
        {
            ProgramdetailVO detailInfo = null;
            int hsvc = mItem.getHSVC();
            long gmtUnixTime = mItem.getStartUnixTime();
            
            // The start time is in seconds. Multiplying by 1000 gives milliseconds, the same unit
            // getRpEventList passes to getTimeString from HuDateTime.getTime().
            String gmtTime = HuDateTimeUtil.getTimeString(gmtUnixTime*1000);
            // The connect domain and device id come from the shared data written by login or by
            // the device list.
            detailInfo = mMyPelvezo3Api.programdetail(mRp.connectDomain, mRp.did, hsvc, gmtTime);
    
            if (detailInfo == null) {
                Log.e(null, "detail is null");
                return null;
            }
    
            // Only a reply whose Status is the text "true" is returned. Anything else turns into
            // null, which process reports as ERR_FAIL.
            if (detailInfo.Status.equals("true")) {
                Log.i("detail", "getProgramDetail - LongText: " + detailInfo.Program.LongText);
            }
            else {
                Log.d(null, "getProgramDetail Fail"
                        + ", HSVC="+hsvc+", "+gmtTime);
                return null;
            }
            
            return detailInfo;
        }
        /**********************************************************************************************/
        private HuError getReservationList(){
            // Success needs only a non-null reply. The Status flag is checked later by
            // getRpReservationCount and getRpReservationItem, which report zero or null when it is
            // not "true".
            mRp.resGetList = mMyPelvezo3Api.reservationlist(mRp.connectDomain, mRp.did);

            if (mRp.resGetList == null) {
                Log.e(null, "getReservationList Fail");
                return HuError.ERR_FAIL;
            }
    
            Log.i(null, "getReservationList Successs");
            
            return HuError.ERR_OK;
        }
        /**********************************************************************************************/
        private HuError setReservation()
        {
            int sid = mItem.getSID();
            int bid = mItem.getBID();
            int hsvc = mItem.getHSVC();
            short record = mItem.getRsvType();
            short repeat = mItem.getRPRepeat();
            // The argument order differs from the local one: hsvc goes last.
            mRp.resSetItem = mMyPelvezo3Api.setReservation(mRp.connectDomain, mRp.did, sid, bid, record, repeat, hsvc);
            // A null reply, or any Status other than the text "true", counts as failure. Comparing
            // from the literal side also handles a null Status.
            if (mRp.resSetItem == null || !"true".equals(mRp.resSetItem.Status)) {
                Log.e(null, "setReservation Fail");
                return HuError.ERR_FAIL;
            }
    
            Log.i(null, "setReservation Successs");
            // Refreshes the cached list so the new reservation is visible. The refresh's own
            // result is ignored, and the returned code reflects only the add.
            getReservationList();
            return HuError.ERR_OK;
        }
        /**********************************************************************************************/
        private HuError deleteReservation()
        {
            int rsvIndex = mItem.getRsvIndex();
            // Resolves the position through the outer accessor, so this needs a logged-in state
            // and a loaded list whose Status is "true". The server is then addressed by the
            // entry's RPIndex.
            ReservationlistVO._Reservation item = getRpReservationItem(rsvIndex);
            if(item == null) {
                Log.e(null, "no rsv item - "+rsvIndex);
                return HuError.ERR_FAIL;
            }
            
            mRp.resultModel = mMyPelvezo3Api.deleteReservation(mRp.connectDomain, mRp.did, item.RPIndex);
            if (mRp.resultModel == null || !"true".equals(mRp.resultModel.Status)) {
                Log.e(null, "deleteReservation Fail");
                return HuError.ERR_FAIL;
            }
    
            Log.i(null, "deleteReservation Successs");
            // The cached list is refetched so that positions used by later deletes match the
            // server's current list.
            getReservationList();
            return HuError.ERR_OK;
        }
        /**********************************************************************************************/
        
        /**********************************************************************************************/
        // [END] (Called in Worker thread)
        /**********************************************************************************************/
    }
    /**********************************************************************************************/
    
    /**********************************************************************************************/
    private class RpEpgSearchThread implements Runnable {
        /**********************************************************************************************/
        private static final String TAG = "RpEpgSearchThread";
        /**********************************************************************************************/
        private ArrayList<EPGlistVO._EPG> mResultDataList = null;
        /**
         * The map given to the callback: one event list per service, keyed by delivery type and
         * triple id. Services without matching events have no key.
         */
        private final Hashtable<HuSvcUniqueInfo, HuEventListData> mResultEventPool = new Hashtable<HuSvcUniqueInfo, HuEventListData>();
        /**
         * Search results keyed by UniqueID, so an event returned twice is kept only once, and the
         * later entry replaces the earlier one.
         */
        private final Hashtable<Integer, EPGlistVO._EPG> mResultRpEpgItemHash = new Hashtable<Integer, EPGlistVO._EPG>();
        
        private HuRpData mRp = null;
        /**
         * The last EPG reply. processSearchRequest reads its entries only after getRpEventList has
         * returned a non-zero count.
         */
        private EPGlistVO mRpEpgList = null;
        private final HuDateTime mCurDt = new HuDateTime();
        private final HuRpEpgSearchData mItem;
        /**
         * The entry count of the raw reply, taken before duplicate UniqueIDs are merged. The same
         * number is reported to the callback.
         */
        private int mSearchResultCount;
        /**********************************************************************************************/
        public RpEpgSearchThread(HuRpEpgSearchData _data){
            mItem = _data;
            mRp = mItem.getRpData();
        }

        public void run() {
            // Runs on the new thread that processMsg starts for each search, so the search
            // callback fires on that thread, not on the looper.
            processSearchRequest();
        }
        /**********************************************************************************************/
        private void makeSearchResultToPoolData(){
            // Nothing was found, so no pool is built and no callback is sent from here.
            // processSearchRequest handles the zero case itself.
            if (mSearchResultCount <= 0) {
                Log.d(null, "mSearchResultCount is "+mSearchResultCount);
                return;
            }
            
            final HuChlistMgr pChlistMgr = HuActivity.getChlistMgr();
            final HuRpEpgSearchResultReceived handler = mItem.getResultHandler();
            mResultEventPool.clear();
            
            // Visits every channel-list group and every service in it. A service that appears in
            // several groups maps to the same key, so the last group visited sets its entry.
            for(HuChannelListGroup listGroup : HuChannelListGroup.values()) {
                final int count_svc = pChlistMgr.getServiceCount(listGroup);
                for (int i = 0; i < count_svc; i++) {
                    final HuServiceItemData svcItem = pChlistMgr.getServiceItem(listGroup, i);
                    if(mSearchResultCount <= 0){
                        continue;
                    }
                    
                    // The key uses the delivery type and triple id, not the handle, so the same
                    // service is found under one key across groups.
                    final HuSvcUniqueInfo svcUniqueId = new HuSvcUniqueInfo(svcItem.getDeliveryType(), svcItem.getTripleId());
                    final HuEventListData epgList = getEventList(svcItem);
                    if(epgList != null) {
                        if(epgList.size() > 0){
                            // Services with no matching events get no entry, so the map holds only
                            // services that have results.
                            mResultEventPool.put(svcUniqueId, epgList);
                        }
                    }
                }
            }

            if(handler != null){
                // The count passed is the raw reply size, and the pool is shared with the callback
                // rather than copied here.
                handler.onSearchResultReceived(mSearchResultCount, mResultEventPool);
            }
        }
        /**********************************************************************************************/
        private HuEventItemData getEpgItemFromRpData(EPGlistVO._EPG _rpItem)
        {
            // Converts one server EPG entry into the app's event model. Handle, name, text, unique
            // id, times and the recordable flag are copied over directly.
            final HuEventItemData pEvent = new HuEventItemData(3);
            
            pEvent.setSvcHandle(String.valueOf(_rpItem.HSVC));
            pEvent.setEventName(_rpItem.Name);
            pEvent.setEventText(_rpItem.Text);
            pEvent.setOrgEvtId(_rpItem.UniqueID);
            pEvent.setStartTime(_rpItem.Start);   // sec
            // Start and End are in seconds, so the duration is their difference. For example, an
            // event from 1000 to 2800 lasts 1800 seconds.
            pEvent.setDuration(_rpItem.End - _rpItem.Start);   // sec
            pEvent.setRec(_rpItem.IsRecordable);
            // Genre1 picks the main genre by enum position when it is in range, and Genre2 then
            // picks the sub-genre. Any larger Genre1 maps to UNKNOWN with sub-genre code 0x1F.
            if(_rpItem.Genre1 < HuMainGenreType.values().length){
                pEvent.setMainGenreType(HuMainGenreType.values()[_rpItem.Genre1]);
                pEvent.setSubGenreType(HuSubGenreType.getSubGenreString(pEvent.getMainGenreType(), _rpItem.Genre2));
            }
            else{
                pEvent.setMainGenreType(HuMainGenreType.eMainGenreType_UNKNOWN);
                pEvent.setSubGenreType(HuSubGenreType.getSubGenreString(pEvent.getMainGenreType(), 0x1F));
            }

            return pEvent;
        }
        /**********************************************************************************************/
        private HuEventListData getEventList(HuServiceItemData _svcItem) {
            final HuEventListData svcItemEventList = new HuEventListData();
            // HuDateTime.getTime() is in milliseconds. Dividing by 1000 gives seconds, the unit of
            // the event start and end times.
            final long cur = new HuDateTime().getTime()/1000;   // sec
            final int mapSize = mResultRpEpgItemHash.size();
            // mapSize equals the list length, because mResultDataList is built from the map's
            // values. Scanning every result for each service costs services times events.
            for(int i=0; i<mapSize; i++) {
                final EPGlistVO._EPG rpDataItem = mResultDataList.get(i);
                if(rpDataItem == null) {
                    continue;
                }
    
                // 채널 서비스 형식 검사
                if(rpDataItem.HSVC != ((int)(Integer.valueOf(_svcItem.getSvcHandle()) & 0xffff))) {
                    continue;
                }
    
                HuEventItemData pEvent = getEpgItemFromRpData(rpDataItem);
                pEvent.setServiceItemIndex(_svcItem.getServiceIndex());
    
                // Both ends are inclusive, so an event that ends exactly now still gets this
                // status.
                if(pEvent.getStartTime() <= cur && cur <= pEvent.getEndTime()) {
                    pEvent.setRunningStatus((byte)0x04);
                }

                // A non-negative index means the event has a reservation. Its action, repeat, type
                // and result are copied onto the event so the guide can show them.
                int rpRsvIndex = HuRp.getInstance().getRpReservationIndex(pEvent.getOrgEvtId()); 
                if(rpRsvIndex >= 0){
                    ReservationlistVO._Reservation rsvItem = HuRp.getInstance().getRpReservationItem(rpRsvIndex);
                    if(rsvItem != null) {
                        pEvent.setRpActionType(rsvItem.RPAction);
                        pEvent.setRpRepeat(rsvItem.RPRepeat);
                        pEvent.setRsvType(rsvItem.RsvType);
                        pEvent.setRpResult(rsvItem.RPResult);
                    }
                }
    
                svcItemEventList.addItem(pEvent);
            }
    
            return svcItemEventList;
        }
        /**********************************************************************************************/
        private ArrayList<String> makeSearchSvcHandleList(){
            // Without a loaded RP channel list no channel can be matched, so null is returned
            // before the request is even read.
            if(mRp.chlist == null || mRp.chlist.Channel == null || mRp.chlist.Channel.size() <= 0){
                return null;
            }
            ArrayList<String> serviceHandleList = mItem.getSvcHandleList();
            if(serviceHandleList != null) {
                return serviceHandleList;
            }
            
            String startSvcHandle = mItem.getStartSvcHandle();
            String endSvcHandle = mItem.getEndSvcHandle();

            if(startSvcHandle == null){
                // A missing start handle defaults to the first service known to the channel list
                // manager. If that lookup also gives null, no search is made.
                final HuServiceItemData pStartSvcItem = HuActivity.getChlistMgr().getServiceItem(0);
                if( pStartSvcItem != null ) {
                    startSvcHandle = pStartSvcItem.getSvcHandle();
                }
            }

            if(endSvcHandle == null){
                // A missing end handle defaults to the last service. Its index is taken from the
                // size of HuActivity.getServiceData().
                final int serviceCount = HuActivity.getServiceData().size();
                final HuServiceItemData pEndSvcItem = HuActivity.getChlistMgr().getServiceItem(serviceCount-1);
                if( pEndSvcItem != null ) {
                    endSvcHandle = pEndSvcItem.getSvcHandle();
                }
            }
            
            if(startSvcHandle == null || endSvcHandle == null){
                return null;
            }
            
            serviceHandleList = new ArrayList<String>();
            final HuServiceItemData pStartSvcItem = HuActivity.getServiceData().getItemByHandle(startSvcHandle);
            final HuServiceItemData pEndSvcItem = HuActivity.getServiceData().getItemByHandle(endSvcHandle);
            final int startServiceItemIndex = pStartSvcItem.getServiceIndex();
            final int endServiceItemIndex = pEndSvcItem.getServiceIndex();
            // Indexes are inclusive. Start index 3 and end index 7 give addCount 5, covering 3
            // through 7. An end before the start adds nothing, and getRpEventList then treats the
            // empty list as nothing to search.
            final int addCount = endServiceItemIndex - startServiceItemIndex + 1;
            for (int i = 0; i < addCount; i++) {
                final int itemIndex = startServiceItemIndex + i;
                final HuServiceItemData pSvcItem = HuActivity.getChlistMgr().getServiceItem(itemIndex);
                serviceHandleList.add(pSvcItem.getSvcHandle());
            }
            
            return serviceHandleList;
        }
        /**********************************************************************************************/
        private int getRpChannelListSize(){
            if(mRp.chlist == null || mRp.chlist.Channel == null) {
                return 0;
            }
            
            return mRp.chlist.Channel.size();
        }
        /**********************************************************************************************/
        private int getRpEventList()
        {
            final ArrayList<String> serviceHandleList = makeSearchSvcHandleList();
            if(serviceHandleList == null) {
                return 0;
            }
            final List<ChannellistVO._Channel> multiChList = new ArrayList<ChannellistVO._Channel>();
            final int searchCount = serviceHandleList.size();
            if (searchCount <= 0) {
                return 0;
            }
    
            final int chCount = getRpChannelListSize();
            // Keeps each RP channel at most once, in RP list order, when its HSVC equals the low
            // 16 bits of any requested handle. The break stops at the first matching handle.
            for (int i = 0; i < chCount; i++) {
                final ChannellistVO._Channel chItem = mRp.chlist.Channel.get(i);
                for(int s=0; s<searchCount; s++) {
                    final int _hsvc = Integer.valueOf(serviceHandleList.get(s)) & 0xffff;
                    if(chItem.HSVC == _hsvc) {
                        multiChList.add(chItem);
                        Log.e(null, "* search ch: "+chItem.CHNum+". "+chItem.Name+", HSVC="+chItem.HSVC+", SVCID="+chItem.SVCID);
                        break;
                    }
                }
            }
    
            // No requested handle matched an RP channel, so no server call is made.
            if (multiChList.size() <= 0) {
                return 0;
            }
            
            // event type 2: search the given time range, otherwise present/following only
            if (2 == mItem.getEventType()) {
                // The search times are passed on unchanged, so they must already be in the
                // milliseconds unit that getTimeString receives elsewhere.
                String startGmtTime = HuDateTimeUtil.getTimeString(mItem.getSearchStartTime());
                String endGmtTime = HuDateTimeUtil.getTimeString(mItem.getSearchEndTime());
                mRpEpgList = mMyPelvezo3Api.EPGlistMulti(mRp.connectDomain, mRp.did, startGmtTime, endGmtTime, multiChList);
            }
            else {
                String gmtTime = HuDateTimeUtil.getTimeString(new HuDateTime().getTime());
                // Sends only the current time, so the server chooses the events around now.
                mRpEpgList = mMyPelvezo3Api.EPGlistPfMulti(mRp.connectDomain, mRp.did, gmtTime, multiChList);
            }
            
            if(mRpEpgList == null) {
                return 0;
            }
            // The count returned is the full reply size, and processSearchRequest reads exactly
            // that many entries from mRpEpgList.
            if (mRpEpgList.Status.equals("true")) {
                Log.i(TAG, "mRpEpgList Success");
                Log.i(TAG, "EPG.size(): " + mRpEpgList.EPG.size());
                return mRpEpgList.EPG.size();
            }
            else {
                Log.i(TAG, "mRpEpgList Failure");
                return 0;
            }
        }
        /**********************************************************************************************/
        private void processSearchRequest()
        {
            // Cleared first, so only this reply's entries are merged and converted.
            mResultRpEpgItemHash.clear();
            mSearchResultCount = getRpEventList();

            if(mSearchResultCount == 0) {
                // Status code 2 is set on the request before the callback reports zero results
                // with a null pool.
                mItem.setStatus(2);
                final HuRpEpgSearchResultReceived handler = mItem.getResultHandler();
                if(handler != null){
                    handler.onSearchResultReceived(0, null);
                }
                return;
            }
            
            // Reads every entry of the reply, because mSearchResultCount is its size.
            for(int i=0; i<mSearchResultCount; i++) {
                final EPGlistVO._EPG rpItem = mRpEpgList.EPG.get(i);
                mResultRpEpgItemHash.put(rpItem.UniqueID, rpItem);
            }
            
            mResultDataList = new ArrayList<EPGlistVO._EPG>(mResultRpEpgItemHash.values());
            // Sorting by channel, then start time, then name fixes the order in which getEventList
            // adds events to each service's list.
            Collections.sort(mResultDataList, HuRpEpgItemComparator);
            makeSearchResultToPoolData();
        }
        /**********************************************************************************************/
        private final Comparator<EPGlistVO._EPG> HuRpEpgItemComparator = new Comparator<EPGlistVO._EPG>() {
            // The Collator uses the default locale, so names that tie on channel and start time
            // compare by locale rules rather than raw character codes.
            private final Collator collator = Collator.getInstance();
            
            public int compare(EPGlistVO._EPG item, EPGlistVO._EPG item2) {
                // Orders by HSVC ascending, then Start ascending, then Name. The explicit
                // comparisons avoid the overflow that subtracting the values could cause.
                if(item.HSVC > item2.HSVC)
                    return 1;
                else if(item.HSVC < item2.HSVC)
                    return -1;
                else
                {        
                    if(item.Start > item2.Start)
                        return 1;
                    else if(item.Start < item2.Start)
                        return -1;
                    else
                    {
                        return collator.compare(item.Name, item2.Name);
                    }
                }
            }
        };
    }
    /**********************************************************************************************/
    
    /**********************************************************************************************/
    public class HuRpActionMgrHandler extends Handler {
        /******************************************************************************************/
        private static final String TAG = "HuRpActionMgrHandler"; 
        /******************************************************************************************/
        private static final int COMMAND_MASK = (0x33 << 24);
        /******************************************************************************************/
        private static final int MSG_ACTION = (COMMAND_MASK|0x0001);
        /**
         * MSG_ACTION is 0x33000001 and MSG_EPG_SEARCH is 0x33000004. Both carry 0x33 in the top
         * byte, which is what handleMessage tests.
         */
        private static final int MSG_EPG_SEARCH = (COMMAND_MASK|0x0004);
        /******************************************************************************************/
        public HuRpActionMgrHandler(final Looper pLooper){
            // All messages are handled on the given looper's thread, which is the background
            // thread created in init.
            super(pLooper);
        }

        @Override
        public void handleMessage(final Message msg) {
            HuError handled = HuError.ERR_OK;
            // Example: a what of 0x33000004 masked gives 0x33000000 and goes to processMsg. A what
            // of 0x5 fails the test, so handled stays ERR_OK and the message is dropped. A what of
            // 0x33000002 passes the test but is unknown, so the base Handler receives it.
            final int category = (msg.what & COMMAND_MASK);
            if (category == COMMAND_MASK) {    // this message?
                handled = processMsg(msg);
            }

            if (handled != HuError.ERR_OK) {
                super.handleMessage(msg);
            }
        }
        /******************************************************************************************/
        private HuError processMsg(final Message msg) {
            switch (msg.what) {
                case MSG_ACTION: 
                {
                    HuRpActionData item = (HuRpActionData)msg.obj;
                    if(item != null) {
                        // Requests run one after another on this looper thread, so two of them
                        // never write the shared login, device and reservation data at once. Every
                        // result callback fires on this thread, not on the caller's thread.
                        new RpActionThread(item).run();
                    }
                    // Reports handled even when obj was null, so the base Handler never sees these
                    // codes.
                    return HuError.ERR_OK;
                }
                case MSG_EPG_SEARCH:
                {
                    HuRpEpgSearchData item = (HuRpEpgSearchData)msg.obj;
                    if(item != null) {
                        // Each search gets a new thread, so searches do not wait behind actions or
                        // each other, and the looper is free again at once.
                        new Thread(new RpEpgSearchThread(item)).start();
                    }
                    return HuError.ERR_OK;
                }
                default:
                    break;
            }
            
            // Only codes that carry the mask but are not listed here reach this line.
            // handleMessage then passes them to the base Handler.
            return HuError.ERR_FAIL;
        }
        /******************************************************************************************/
    }
    /**********************************************************************************************/
    // [END] (Internal logic)
    /**********************************************************************************************/

}
