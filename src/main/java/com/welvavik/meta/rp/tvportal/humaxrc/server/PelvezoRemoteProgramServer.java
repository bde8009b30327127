/*
 * Client for the same kind of EPG service, with separate login and logout pages and one
 * mEPGQuery.aspx endpoint where the T parameter picks the operation and PIN is sent with it. Every
 * request goes through one Network instance with a fixed timeout. A non-null response is parsed by
 * JsonParser into a value object; a null response gives a null result plus a negative code in
 * mReturnCode for getLastError. Some methods use the class-wide PELVEZO_URL and others a
 * caller-supplied strUrl. Login credentials are encoded with HuMyPelvezo3.encodeParam.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import com.welvavik.hlib.log.Log;
import com.welvavik.meta.rp.tvportal.mobile.etc.ICommon;
import com.welvavik.meta.rp.tvportal.mobile.etc.IErrorCode;
import com.welvavik.meta.rp.tvportal.mobile.etc.Network;

import java.util.List;

public class PelvezoRemoteProgramServer implements IErrorCode, ICommon {
	private static String LOG_TAG = "PelvezoRemoteProgramServer";
	private static final String SERVER_FILE_PATH = "/data/data/com.pelvezo.humaxrc/pelvezo_ip.txt";

	/**
	 * Half of HuMyPelvezo3's timeout value, used for every request here.
	 */
	private final int PELVEZO_MOBILE_TIMEOUT = 5000;

	/**
	 * This field is public and static, so any code can change it, and the String constructor
	 * overwrites it for all instances. It is a separate field from HuMyPelvezo3's base URL.
	 */
	public static String PELVEZO_URL = "https://www.epgportal.example";

	private Network mNetwork = null;

	private int mReturnCode = 0;

	/**
	 * Keeps whatever base URL the class currently holds.
	 */
	public PelvezoRemoteProgramServer() {
		mNetwork = new Network();
	}
	public PelvezoRemoteProgramServer(String strUrl) {
		
		// A null strUrl leaves the shared base URL as an earlier caller set it.
		if(strUrl != null)
		{
			
			PELVEZO_URL = strUrl;
		}
		
		mNetwork = new Network();
	}

	// Login 시도.
	public SigninVO signin(String usernm, String pwd)
	{
		// Returns without updating mReturnCode, so getLastError keeps the prior request's code.
		if(usernm == null || pwd == null)
			return null;
		
		mReturnCode = 0;
		String listUrl =  PELVEZO_URL + "/MobileApp/mLogin.aspx?usernm=" + HuMyPelvezo3.encodeParam(usernm) + "&pwd=" + HuMyPelvezo3.encodeParam(pwd);
		SigninVO result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);

		if (response != null) {
			result = JsonParser.signin(response);
		} else {
			mReturnCode = -1;
		}
		return result;
	}

	// Logout 시도.
	public SignoutVO signout()
	{
		mReturnCode = 0;
		String listUrl =  PELVEZO_URL + "/MobileApp/mLoginOut.aspx";
		SignoutVO result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);

		if (response != null) {
			result = JsonParser.signout(response);
		} else {
			mReturnCode = -2;
		}
		return result;
	}

	// Device List 가져오기 
	public DeviceListModel getDeviceList()
	{
		// Unlike the other mEPGQuery requests, this one sends no PIN.
		String listUrl =  PELVEZO_URL + "/MobileAPP/mEPGQuery.aspx?&T=GETDEVICE";
		DeviceListModel result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);

		if (response != null) {
			result = JsonParser.deviceListModel(response);
		} else {
			mReturnCode = -1;
		}
		return result;
	}

	public ChannellistVO Channellist(String pin) 
	{
		mReturnCode = 0;
		// pin is appended unencoded, so it must already be valid query text.
		String listUrl =  PELVEZO_URL + "/MobileAPP/mEPGQuery.aspx?PIN=" + pin +"&T=CHLIST";
		ChannellistVO result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.Channellist(response);
		} else {
			mReturnCode = -4;
		}
		return result;
	}

	// EPG 멀티 채널 리스트 가져오기 
	public EPGlistVO EPGlistMulti(String pin, String sdt, String edt, List<ChannellistVO._Channel> channellist) 
	{
		mReturnCode = 0;
		// Reads the base from PELVEZO_URL. The next overload takes the base from strUrl and is
		// otherwise the same.
		String likeUrl = PELVEZO_URL + "/MobileAPP/mEPGQuery.aspx?PIN=" + pin + "&T=EPGLIST" + "&sdt=" + sdt + "&edt=" + edt;
		String strXML = makeXML.generateEPGlistXML(channellist);
		String response = mNetwork.executeHTTPPOST(likeUrl, strXML, PELVEZO_MOBILE_TIMEOUT);
		EPGlistVO result = null;
		if (response != null) {
			result = JsonParser.EPGlist(response);
		} else {
			mReturnCode = -5;
		}
		return result;
	}
	
	// EPG 멀티 채널 리스트 가져오기 
	public EPGlistVO EPGlistMulti(String strUrl, String pin, String sdt, String edt, List<ChannellistVO._Channel> channellist) 
	{
		mReturnCode = 0;
		String likeUrl = strUrl + "/MobileAPP/mEPGQuery.aspx?PIN=" + pin + "&T=EPGLIST" + "&sdt=" + sdt + "&edt=" + edt;
		String strXML = makeXML.generateEPGlistXML(channellist);
		String response = mNetwork.executeHTTPPOST(likeUrl, strXML, PELVEZO_MOBILE_TIMEOUT);
		EPGlistVO result = null;
		if (response != null) {
			result = JsonParser.EPGlist(response);
		} else {
			mReturnCode = -5;
		}
		return result;
	}

	// 프로그램 상세정보 가져오기
	public ProgramdetailVO programdetail(String pin, int hsvc, int bid) {
		mReturnCode = 0;
		// Picks the program by HSVC and BID under T=PROGRAM.
		String listUrl =  PELVEZO_URL + "/MobileAPP/mEPGQuery.aspx?PIN=" + pin +"&T=PROGRAM&HSVC=" + hsvc + "&BID=" + bid;
		ProgramdetailVO result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.programdetail(response);
		} else {
			mReturnCode = -6;
		}
		return result;
	}
	// 프로그램 상세정보 가져오기
	public ProgramdetailVO programdetail(String strUrl, String pin, int hsvc, String sdt) {
		mReturnCode = 0;
		// Same T=PROGRAM request keyed by start time instead of BID. The full URL is logged at
		// info level before sending.
		String listUrl =  strUrl + "/MobileAPP/mEPGQuery.aspx?PIN=" + pin +"&T=PROGRAM&HSVC=" + hsvc + "&sdt=" + sdt;
		Log.i("programdetail", listUrl);
		ProgramdetailVO result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.programdetail(response);
		} else {
			mReturnCode = -6;
		}
		return result;
	}

	// EPG 검색
	public EPGSearchModel epgsearch(String pin, String criteria) {
		mReturnCode = 0;
		// Fixes offset=0 and limit=10 in the query. searchEPG takes both values from the caller
		// instead.
		String listUrl =  PELVEZO_URL + "/MobileAPP/mEPGQuery.aspx?PIN=" + pin +"&T=EPGSEARCH" + "&offset=0&limit=10";
		EPGSearchModel result = null;
		String Xml = makeXML.generateSearchXML(criteria);
		String response = mNetwork.executeHTTPPOST(listUrl, Xml, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.epgsearch(response);
		} else {
			mReturnCode = -7;
		}
		return result;
	}
	
	// EPG 검색
	public EPGSearchModel searchEPG(String pin, String criteria, int offset, int limit) {
		mReturnCode = 0;
		String listUrl =  PELVEZO_URL + "/MobileAPP/mEPGQuery.aspx?PIN=" + pin +"&T=EPGSEARCH&offset=" + offset + "&limit=" + limit;
		EPGSearchModel result = null;
		String Xml = makeXML.generateSearchXML(criteria);
		String response = mNetwork.executeHTTPPOST(listUrl, Xml, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.epgsearch(response);
		} else {
			mReturnCode = -7;
		}
		return result;
	}

	// 예약 목록 가져오기 
	public ReservationlistVO reservationlist(String strUrl, String pin) 
	{
		mReturnCode = 0;
		// A failure sets -7, the same code as the two search methods.
		String listUrl = strUrl + "/MobileAPP/mEPGQuery.aspx?PIN=" + pin +"&T=RESERVATION";
		ReservationlistVO result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.reservationlist(response);
		} else {
			mReturnCode = -7;
		}
		return result;
	}

	// 예약 설정하기
	public SetReservationVO setReservation(String strUrl, String pin, int sid, int bid, short rsvtype, short rpRepeat, int hsvc) 
	{
		mReturnCode = 0;
		// Same parameters as HuMyPelvezo3.setReservation, sent under T=SETRESERVATION.
		String listUrl = strUrl +  "/MobileAPP/mEPGQuery.aspx?PIN=" + pin + "&T=SETRESERVATION" + "&SID=" + sid + "&BID=" + bid + "&rsvtype=" + rsvtype + "&rpRepeat=" + rpRepeat + "&hsvc="+ hsvc;
		SetReservationVO result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.setReservation(response);
		} else {
			mReturnCode = -8;
		}
		return result;
	}
	
	// 예약 삭제하기
	public ResultModel setReservationDelete(String strUrl, String pin, int idx) 
	{
		mReturnCode = 0;
		// A failure sets -8, shared with setReservation.
		String listUrl = strUrl +  "/MobileAPP/mEPGQuery.aspx?PIN=" + pin + "&T=SETRESERVATIONDEL" + "&idx=" + idx;
		ResultModel result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.Result(response);
		} else {
			mReturnCode = -8;
		}
		return result;
	}
	
	/**
	 * Reports 0 or the last negative code. getDeviceList and signin both set -1 on failure, so the
	 * code alone cannot tell them apart.
	 */
	public int getLastError() 
	{
		return mReturnCode;
	}
}
