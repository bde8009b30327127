package com.caltelix.dlna;

import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_RESOURCE_DATA;
import com.pelvezo.mxlib.service.ServiceDMC;
import com.caltelix.App;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * Dlna의 DMC Control를 처리한다.
 *
 */
public class DmcService extends ServiceDMC {

	
	/**
	 * Returns 1 for the listed event codes and 0 for all others.
	 */
	@Override
	protected int isAvailablePlayEvent(int eventType, String deviceUDN) {
		
		//이벤트 중 일부만 재생 이벤트로 처리함
		switch(eventType){
		case 320:
		case 528:
		case 544:
		case 784:
		case 816:
			return 1;
			
		default:			
			return 0;
		}	
	}

    /**
     * Zero permits and fair ordering: acquire blocks until some caller releases.
     */
    public final Semaphore available = new Semaphore(0, true);
    
    public String tag = "DmcService";
    
	//device 검색
	public void searchDevice()
	{
		msearch();
	}
	
	/**
	 * Playlist 의 컨텐츠 구성을 위한 Cache 영역을 실행한다.
	 * @param parentID 부모 ID
	 * @return
	 */
	public int openDirectoryHandle(String parentID)
	{
		// The two extra arguments are always 0.
		return super.openDirectoryHandle(parentID, 0, 0);
		
	}
	
	/**
	 * 현재 Cache 영역에 저장된 카운트 수를 가져온다.
	 * @param handle open된 handle
	 * @return 저장된 Item의 수량
	 */
	@Override
	public int getItemCount(int handle)
	{
		return super.getContentObjectCount(handle);
		
	}
	
    /**
     * openDirectoryHandle 로 생성된 Handle 을 닫는다.
     * @param handle 닫을 Handle
     */
	public void closeHandle(int handle)
	{
		closeContentObjectHandle(handle);
	}
	
    /**
     * CDS Data를 전송하여 Url을 지정한다.
     * @param data URL 를 가지고 있는 cdsData
     */
	public void setUri(CDS_DATA data)
	{	
		super.invokeSetUriWithCdsData(data.media_uri, data);
	}

	/**
	 * Uri 와 Meta 정보를 설정한다.
	 * @param uri uri
	 * @param meta meta 정보
	 */
	public void setUriWithMetaData(String uri, String meta)
	{	
		super.setUriWithMeta(uri, meta);
	}

	
	/**
	 * 볼륨을 설정한다.
	 * @param volume 볼륨
	 */
	public void setVolume(int volume){
		// Volume always goes to the "Master" channel.
		super.invokeSetVolume("Master", volume);
	}
	
	/**
	 * 뮤트 기능을 설정한다.
	 * @param flag true-> mute on, false-> mute off.
	 */
	public void setMute(boolean flag)
	{
        if (flag) {
            // Mute is sent as 1 for on and 0 for off.
            super.invokeSetMute("Master", 1);
        } else {
            super.invokeSetMute("Master", 0);
        }
		
	}
	
	/**
	 * 미디어 재생
	 */
	public void playMedia()
	{
		super.invokePlay();
	}
	/**
	 * 미디어 일시 정기
	 */
	public void pauseMedia()
	{
		super.invokePause();
	}
	/**
	 * 미디어 중지
	 */
	public void stopMedia()
	{
		super.invokeStop();
	}
	
	/**
	 * 현재 미디어의 감상시간 및 Position을 가져온다.
	 */
	public void getCurrentPosition()
	{
		super.invokeGetPositionInfo();
	}
	
	public int getVolume()
	{
		// Reads channel index 0.
		return super.getVolume(0);
	}
	
	public boolean getMute()
	{
		// A returned 1 means muted.
		return super.getMute(0) == 1;
	}
	
	public String getChannelName()
	{
		return super.getChannelName(0);
	}
	
	@Override
	public int getPlayStatus()
	{
			return super.getPlayStatus();
	}
	
	/**
	 * 현재 미디어의 Transport Status 및 속도 정보를 가져온다.
	 */
	public void getTransportInfo(){
		super.invokeGetTransportInfo();
	}
	
	public String getUserCap(String name)
	{
		return super.get_UserDevCap(name, "urn:schemas-pelvezo-co-kr:metadata-1-0", "X_HMXCAP", 1);
	}

	/**
	 * Scans the text line by line. The last line naming video/x-mpegURL or audio/x-mpegURL wins,
	 * and its value is the text between the first '>' after the type and the next '<'. Example: <res
	 * protocolInfo="...video/x-mpegURL...">u.m3u8</res> gives u.m3u8. Returns null when no line
	 * matches.
	 */
	public String getM3U8Resource(String data)
	{
		if (data == null) return null;
		
		BufferedReader reader = null;
		String value = null;
	
        String line;
        
		try {
			reader = new BufferedReader(new StringReader(data));
			while ((line = reader.readLine()) != null)
			{
				if (line.contains("video/x-mpegURL")|| line.contains("audio/x-mpegURL"))
				{
					// A matching line with no '<' after the '>' that follows the type throws. The catch
					// below then returns the value kept from earlier lines.
					int at = line.indexOf("video/x-mpegURL");
					if (at < 0) at = line.indexOf("audio/x-mpegURL");
					int start = line.indexOf(">", at) + 1;
					value = line.substring(start, line.indexOf("<", start));
				}
			}
		}catch(Exception e){e.printStackTrace();}
        return value;
	}
	public String getM3U8Resource(ArrayList<CDS_RESOURCE_DATA> data)
	{
		if (data == null) return null;

		String value = null;

		for (int i = 0; i < data.size(); i++)
		{
			CDS_RESOURCE_DATA resource = data.get(i);
			// "x-mpegURL" covers both the video and audio types. The last matching resource wins,
			// and null is returned when none match.
			if (resource.ProtocolInfo.contains("x-mpegURL") )
			{
				value = resource.Value;
			}
		}
		return value;
	}
	public CDS_DATA getContentObject_x(int id, int count)
	{
		return super.getItem(id, count);
	}
	
	public int getPlayState()
	{
			return getPlayStatus();
	}

	public int getRendererProtocolInfo()
	{
		return super.getDeviceProtocolInfo(2, App.common.dlnaStatus.szRendererUdn);
	}

	/**
	 * Single-bit flags, so several can be combined with OR.
	 */
	public static final int MXDLNA_MRCP_CMS_EVENT_SOURCEPROTOCOL_INFO = 0x1;
	public static final int MXDLNA_MRCP_CMS_EVENT_SINKPROTOCOL_INFO = 0x2;
	public static final int MXDLNA_MRCP_CMS_EVENT_CURRENT_CONNETION_ID = 0x4;
	public static final int MXDLNA_MRCP_AVT_EVENT_LASTCHANGE = 0x8;
	public static final int MXDLNA_MRCP_RCS_EVENT_LASTCHANGE = 0x10;
	public static final int MXDLNA_MSCP_CDS_EVENT_CONTAINERUPDATEID = 0x20;

}
