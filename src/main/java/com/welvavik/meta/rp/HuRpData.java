/*
 * Holds RP server replies and session state in public, mutable fields, each null or false until
 * filled. These include sign-in and sign-out results, device, channel and reservation lists, the
 * last reservation set, a generic result, did, domains and IsLogin.
 */
package com.welvavik.meta.rp;

import com.welvavik.meta.rp.tvportal.humaxrc.server.ChannellistVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.DeviceListModel;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ReservationlistVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ResultModel;
import com.welvavik.meta.rp.tvportal.humaxrc.server.SetReservationVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.SigninVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.SignoutVO;

public class HuRpData {
	public SigninVO signInVO = null;
	public SignoutVO signOutVO = null;
	public DeviceListModel deviceList = null;
	public ChannellistVO chlist = null;
	
	public SetReservationVO resSetItem = null;
	public ReservationlistVO resGetList = null;
	
	public ResultModel	resultModel = null;
	public String did = null;
	public String connectDomain = null;
	public String defaultConnectDomain = null;
	public boolean IsLogin = false;
	
}
