/*
 * Client for an EPG web service reached under /api paths. Each request method builds a URL, sends
 * it through the one Network instance with a fixed timeout, and turns a non-null response into a
 * value object with JsonParser. A null response gives a null result and a negative code in
 * mReturnCode, which getLastError reports; most methods reset the code to 0 first, so read it
 * right after the call it belongs to. signin, signout, getDeviceList and Channellist use the
 * class-wide PELVEZO_URL, while the EPG, program and reservation methods take their base URL as
 * strUrl. Multi-channel EPG and search requests are POSTs with an XML body from makeXML, and the
 * rest are GETs.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import com.welvavik.hlib.log.Log;
import com.welvavik.meta.rp.tvportal.mobile.etc.ICommon;
import com.welvavik.meta.rp.tvportal.mobile.etc.IErrorCode;
import com.welvavik.meta.rp.tvportal.mobile.etc.Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public class HuMyPelvezo3 implements IErrorCode, ICommon {
	
	private static final String LOG_TAG = "HuMyPelvezo3";
	private static final String SERVER_FILE_PATH = "/data/data/com.pelvezo.humaxrc/pelvezo_ip.txt";
	
	/**
	 * These are path fragments appended to a base URL. Those ending in '?' or '=' expect the query
	 * parameters, or the device id, to follow directly.
	 */
	private final static String API_LOGIN 					      	= "/api/Login?";
	private final static String API_LOGOUT 					      	= "/api/Logout";
	private final static String API_GET_DEVICE_LIST 					= "/api/GetDeviceList";
	private final static String API_GET_CHANNEL_LIST 					= "/api/GetChannelList?did=";
	private final static String API_GET_EPG_LIST 						= "/api/GetEPGList?";
	private final static String API_GET_EPG_PF_LIST 					= "/api/GetEPGPFList?";
	private final static String API_GET_PROGRAM_DETAIL				    = "/api/GetProgram?";
	private final static String API_GET_EPG_SEARCH 						= "/api/GetEPGSearch?";
	private final static String API_GET_RESERVATION_LIST 				= "/api/GetReservationList?";
	private final static String API_SET_RESERVATION 				    = "/api/ReservationInsert?";
	private final static String API_DELETE_RESERVATION 				    = "/api/ReservationDelete?";
	
	/**
	 * Passed to every Network request this class makes.
	 */
	private final int PELVEZO_MOBILE_TIMEOUT = 10000;

	/**
	 * This field is static, so the constructor replacing it changes the base URL for every
	 * instance, not just the new one.
	 */
	private static String PELVEZO_URL = "http://www.epgportal.example";

	private Network mNetwork = null;

	private int mReturnCode = 0;	

	public HuMyPelvezo3(String strUrl) {		
		
		// A null strUrl keeps the current class-wide URL, which is whatever an earlier instance
		// set.
		if(strUrl != null)
			PELVEZO_URL = strUrl;
	
		mNetwork = new Network();
	}

	// Login 시도.
	public SigninVO signin(String usernm, String pwd) {
		// Returns before touching mReturnCode, so after a call with null arguments getLastError
		// still reports the previous request's code.
		if(usernm == null || pwd == null)
			return null;

		mReturnCode = 0;
		// Only the user name and password are URL-encoded. For example, a password "a b&c" is sent
		// as "a+b%26c", so its ampersand cannot split the query.
		String listUrl =  PELVEZO_URL + API_LOGIN + "usernm=" + encodeParam(usernm) + "&pwd=" + encodeParam(pwd);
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
	public SignoutVO signout() {
		mReturnCode = 0;
		String listUrl =  PELVEZO_URL + API_LOGOUT;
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
	public DeviceListModel getDeviceList() {
		String listUrl = PELVEZO_URL + API_GET_DEVICE_LIST;
		DeviceListModel result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);

		if (response != null) {
			result = JsonParser.deviceListModel(response);
		} else {
			mReturnCode = -1;
		}
		return result;
	}
	
	// 채널 리스트 불러오기
	public ChannellistVO Channellist(String did) 
	{
		mReturnCode = 0;
		
		// did is appended unencoded right after the 'did=' that ends the path constant.
		String Url = PELVEZO_URL + API_GET_CHANNEL_LIST + did;
		ChannellistVO result = null;
		String response = mNetwork.executeHTTPGET(Url, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.Channellist(response);
		} else {
			mReturnCode = -4;
		}
		return result;	
	}
	
	// EPG리스트 가져오기
	public EPGlistVO EPGlist(String strUrl, String did, String sdt, String edt, int hsvc) 
	{
		mReturnCode = 0;
		
		// did, sdt and edt are concatenated as given, so they must already be valid query text.
		// hsvc is printed as a decimal int.
		String listUrl = strUrl + API_GET_EPG_LIST + "did=" + did + "&sdt=" + sdt + "&edt=" + edt + "&hsvc=" + hsvc;
		EPGlistVO result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.EPGlist(response);
		} else {
			mReturnCode = -5;
		}
		return result;

	}
	
	// EPG 멀티 채널 리스트 가져오기 
	public EPGlistVO EPGlistMulti(String strUrl, String did, String sdt, String edt, List<ChannellistVO._Channel> channellist) 
	{
		mReturnCode = 0;
		
		// The channels travel in the XML POST body, not the query, which is why no hsvc parameter
		// appears here.
		String likeUrl = strUrl + API_GET_EPG_LIST + "did=" + did + "&sdt=" + sdt + "&edt=" + edt;
		String strXML = makeXML.generateEPGlistXML(channellist);
		long curTime = System.currentTimeMillis();
		Date curDate = new Date(curTime);
		// Logs the wall-clock time, URL and XML body at error level before every send.
		Log.e("REQUEST LOG", "___EPG Request (" + curDate.getHours()+":"+curDate.getMinutes()+":"+curDate.getSeconds() + ") >>  " +likeUrl + "  [" +strXML+"]");
		String response = mNetwork.executeHTTPPOST(likeUrl, strXML, PELVEZO_MOBILE_TIMEOUT);
		curTime = System.currentTimeMillis();
		curDate = new Date(curTime);
		EPGlistVO result = null;
		if (response != null) {
			result = JsonParser.EPGlist(response);
		} else {
			mReturnCode = -5;
		}
		return result;
	}
	
	// 현재 PF를 가져온다. 
	public EPGlistVO EPGlistPf(String strUrl, String did, String sdt, int hsvc) {
		mReturnCode = 0;
		
		// Sends only a start time plus a fixed cnt=2, with no end time, to the PF list path.
		String listUrl = strUrl + API_GET_EPG_PF_LIST + "did=" + did + "&sdt=" + sdt + "&cnt=2" + "&hsvc=" + hsvc;
		EPGlistVO result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.EPGlist(response);
		} else {
			mReturnCode = -5;
		}
		return result;
	}
	// 현재 멀티 PF를 가져온다.
	public EPGlistVO EPGlistPfMulti(String strUrl, String did, String sdt, List<ChannellistVO._Channel> channellist)
	{
		mReturnCode = 0;

		// Multi-channel form of EPGlistPf: the channels go in the XML POST body, with the same
		// fixed cnt=2.
		String likeUrl = strUrl + API_GET_EPG_PF_LIST + "did=" + did + "&sdt=" + sdt + "&cnt=2";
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

	public ProgramdetailVO programdetailBySidAndBid(String strUrl, String did, int sid, int bid) {
		mReturnCode = 0;
		
		// Picks the program by SID and BID. This method and both programdetail overloads share the
		// GetProgram path and the -6 failure code.
		String listUrl = strUrl + API_GET_PROGRAM_DETAIL + "did=" + did + "&SID=" + sid + "&BID=" + bid;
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
	public ProgramdetailVO programdetail(String strUrl, String did, int hsvc, int bid) {
		mReturnCode = 0;
		
		// Same request keyed by service handle and BID instead of SID.
		String listUrl = strUrl + API_GET_PROGRAM_DETAIL + "did=" + did + "&hsvc=" + hsvc + "&BID=" + bid;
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
	public ProgramdetailVO programdetail(String strUrl, String did, int hsvc, String sdt) {
		mReturnCode = 0;
		
		// Same request with sdt in place of BID. sdt is appended unencoded.
		String listUrl = strUrl + API_GET_PROGRAM_DETAIL + "did=" + did + "&hsvc=" + hsvc + "&sdt=" + sdt;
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
	public EPGSearchModel epgsearch(String strUrl, String did, String criteria, int offset, int limit) {
		mReturnCode = 0;
		
		// offset and limit page through the results in the query. The criteria text goes through
		// makeXML.generateSearchXML into the POST body.
		String listUrl =  strUrl + API_GET_EPG_SEARCH + "did=" + did + "&offset=" + offset + "&limit=" + limit;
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
	public ReservationlistVO reservationlist(String strUrl, String did) 
	{
		mReturnCode = 0;
		
		String listUrl = strUrl + API_GET_RESERVATION_LIST + "did=" + did;
		ReservationlistVO result = null;
		String response = mNetwork.executeHTTPGET(listUrl, PELVEZO_MOBILE_TIMEOUT);
		if (response != null) {
			result = JsonParser.reservationlist(response);
		} else {
			// Shares -7 with epgsearch, so getLastError alone cannot tell a failed search from a
			// failed reservation list.
			mReturnCode = -7;
		}
		return result;
	}

	// 예약 목록 가져오기 (SID, BID 지정)
	public ReservationlistVO reservationlist(String strUrl, String did, int sid, int bid) 
	{
		mReturnCode = 0;
		
		// Same as the previous overload with SID and BID added to the query.
		String listUrl = strUrl + API_GET_RESERVATION_LIST + "did=" + did + "&SID=" + sid + "&BID=" + bid;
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
	public SetReservationVO setReservation(String strUrl, String did, int sid, int bid, short rsvtype, short rpRepeat, int hsvc) 
	{
		mReturnCode = 0;
		
		// rsvtype and rpRepeat are shorts printed as decimal numbers and passed through without
		// range checks.
		String listUrl = strUrl + API_SET_RESERVATION + "did=" + did + "&SID=" + sid + "&BID=" + bid + "&rsvtype=" + rsvtype + "&rpRepeat=" + rpRepeat + "&hsvc="+ hsvc;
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
	public ResultModel deleteReservation(String strUrl, String did, int dex) 
	{
		mReturnCode = 0;
		
		// The dex argument is sent under the parameter name idx. A failure sets -8, the same code
		// as setReservation.
		String listUrl = strUrl + API_DELETE_RESERVATION + "did=" + did + "&idx=" + dex;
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
	 * Returns 0 after a call that got a response, or the negative code set by the last failing
	 * call, e.g. -5 after an EPG list request with no response.
	 */
	public int getLastError() 
	{
		return mReturnCode;
	}

	/**
	 * Package-private so that PelvezoRemoteProgramServer can reuse it. UTF-8 is a charset every
	 * Java platform must support, so the catch branch, which returns the raw value, is not
	 * expected to run.
	 */
	static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
