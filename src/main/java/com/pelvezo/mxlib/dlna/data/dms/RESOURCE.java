/*
 * Describes one media resource, its URIs, size, duration, protection and audio and video
 * properties, as an MxBase subclass with native hooks.
 */
package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

public class RESOURCE  extends MxBase{
	public int resAddType;
	public String	protocol;
	public String	ifoFileUri;
	public String	importIfoFileUri;
	
	public String	importURI;
	public String	contentURI;
	public long	size;
	public int duration;
	public String dtcp_emi;
	public String protection;
	public String userData;
	public int nrAudioChannels;
	public int sampleFrequency;
	public int bitrate;

	public int dtcp_pcplength;
	public int resolutionX;
	public int resolutionY;
    public int colorDepth;
    public int bitPerSample;
    public String mimeType;
    
    /**
     * An int reference to the next resource rather than an object, so several resources form a
     * chain followed through this field.
     */
    public int pNext_ref;
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public RESOURCE() {
		super();
	}
	public RESOURCE(int nativePtr){
		super(nativePtr);
	}
}
