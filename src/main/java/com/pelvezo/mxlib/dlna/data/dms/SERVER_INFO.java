/*
 * Holds a media server's description strings, storage paths and four port numbers as public fields
 * of an MxBase subclass with native hooks.
 */
package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

public class SERVER_INFO extends MxBase{
	public String defaultCreator;
	public String defaultSortCapabilities;
	public String SearchCapabilities;
	public String SortCapabilities;
	public String SourceProtocolInfo;
	public String Corporation;
	public String FeatureList;
	public String uploadPath;
	public String tmpUploadPath;
	public String thumbnailPath;
	
	public String UDN;
	public String SerialNumber;
	public String ModelDescription;
	public String ModelName;
	public String ModelNumber;
	public String ModelURL;
	public String manufacturer;
	public String manufacturerURL;
	public String FriendlyName;
	public String productCode;
	
	/**
	 * Ports are plain ints with no range check here; valid TCP and UDP ports run 0 to 65535.
	 */
	public int upnp_port;
	public int upnp_dtcp_port;
	public int webserver_port;
	public int uploadserver_port;
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public SERVER_INFO() {
		super();
        // Assigned after super() returns, so these zeros replace any port values set while the
        // superclass constructor ran; the int constructor does not do this.
        upnp_port = 0;
        upnp_dtcp_port = 0;
        webserver_port = 0;
        uploadserver_port = 0;
	}
	public SERVER_INFO(int nativePtr){
		super(nativePtr);
	}
}
