/*
 * Configures and creates a DLNA media renderer on top of DMR. The full constructor fills in device
 * description strings, a device name and a protocol list, using built-in defaults where the caller
 * passes null, and then creates the device. The no-argument constructor creates nothing. finalized
 * destroys the device before the parent's cleanup runs.
 */
package com.pelvezo.mxlib.service;

import com.pelvezo.mxlib.dlna.DMR;

public class ServiceDMR extends DMR {
	/**
	 * Each entry follows the protocol:network:MIME:additional-info layout. The list is passed to
	 * createDMR only when the caller supplies no protocol list of its own.
	 */
	private String[] BaseProtocolInfoList = { 
		// Video (MIME=video/mpeg, DLNA=MPEG_PS_NTSC)
		"http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_PS_NTSC" , 
		// Video (MIME=video/vnd.dlna.mpeg-tts, DLNA=MPEG_TS_SD_NA)
		"http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_NA" ,
		// Video (MIME=video/vnd.dlna.mpeg-tts, DLNA=MPEG_TS_SD_NA_T)
		"http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_NA_T" ,
		// Video (MIME=video/mpeg, DLNA=MPEG_TS_SD_NA_ISO)
		"http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_TS_SD_NA_ISO" ,
		// Video (MIME=video/vnd.dlna.mpeg-tts, DLNA=MPEG_TS_SD_KO)
		"http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_KO" ,
		// Video (MIME=video/vnd.dlna.mpeg-tts, DLNA=MPEG_TS_SD_KO_T)
		"http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_KO_T" ,
		// Video (MIME=video/mpeg, DLNA=MPEG_TS_SD_KO_ISO)
		"http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_TS_SD_KO_ISO" ,
		// Image  (MIME=image/jpeg, DLNA=JPEG_SM)
		"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_SM" ,
		// Audio  (MIME=audio/mpeg, DLNA=MP3)
		"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3" ,
		// Audio  (MIME=audio/L16, DLNA=LPCM)
		"http-get:*:audio/L16:DLNA.ORG_PN=LPCM" ,
		"" };
	
	public ServiceDMR() {
		super();
	}

	public ServiceDMR(int port, String deviceName, String deviceUuid, String manufacturer, String manufacturerUrl, String modelDescription, String modelName, String modelNumber, String modelUrl, String[] protocolInfos) {
		ServiceInit(port, deviceName, deviceUuid, manufacturer, manufacturerUrl, modelDescription, modelName, modelNumber, modelUrl, protocolInfos);
	}
	
	/**
	 * The six description strings are all-or-nothing: if any one is null, all six are replaced by
	 * the sample defaults, so one missing model number also discards a given manufacturer.
	 */
	private void ServiceInit(int port, String deviceName, String deviceUuid, String manufacturer, String manufacturerUrl, String modelDescription, String modelName, String modelNumber, String modelUrl, String[] protocolInfos) {
		// set description properties
		if (manufacturer != null && manufacturerUrl != null && modelDescription != null && modelName != null && modelNumber != null && modelUrl != null)
			setNames(manufacturer, manufacturerUrl, modelDescription, modelName, modelNumber, modelUrl);
		else			
			setNames("samplevendor", " http://www.samplevendor.example",
					"samplevendor DMR", "Android Media Renderer", "1.0", "http://www.samplevendor.example");
		
		// Only deviceName gets a default. deviceUuid goes to createDMR unchanged, even when null.
		if (deviceName == null)
			deviceName = "DMR";
		
		// create device
		if ( protocolInfos != null )
			createDMR(port, deviceName, deviceUuid, null, protocolInfos);
		else
			createDMR(port, deviceName, deviceUuid, null, BaseProtocolInfoList);
	}
	
	/**
	 * The device is destroyed before DMR's own finalized runs, so the parent's cleanup happens
	 * after the renderer is gone.
	 */
	@Override
	public void finalized() throws Throwable {
		destroyDMR();
		super.finalized();
	}
}
