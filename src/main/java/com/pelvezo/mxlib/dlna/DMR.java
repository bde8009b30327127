/*
 * Java side of a native DLNA media renderer: the static block loads two native libraries, native
 * methods push state and device settings down, and protected callback methods turn incoming
 * requests into param objects that go out to registered listeners. The first DMR constructed
 * starts the native service and becomes the shared instance. Add and remove methods for the action
 * events act on that shared instance's dispatchers, so listeners can only be registered once it
 * exists. The time and volume queries instead use one listener slot each on the object itself and
 * return -1 when the slot is empty.
 */
package com.pelvezo.mxlib.dlna;

import com.pelvezo.mxlib.common.ServiceBase;
import com.pelvezo.mxlib.dlna.data.dmr.event.PauseParam;
import com.pelvezo.mxlib.dlna.data.dmr.event.PlayParam;
import com.pelvezo.mxlib.dlna.data.dmr.event.SeekAbsolutePositionParam;
import com.pelvezo.mxlib.dlna.data.dmr.event.SeekRelativePositionParam;
import com.pelvezo.mxlib.dlna.data.dmr.event.SetMuteParam;
import com.pelvezo.mxlib.dlna.data.dmr.event.SetUriParam;
import com.pelvezo.mxlib.dlna.data.dmr.event.SetVolumeParam;
import com.pelvezo.mxlib.dlna.data.dmr.event.StopParam;

/**
 * Abstract, so it is used through a subclass, which can also override the protected callback hooks
 * below.
 */
public abstract class DMR implements ServiceBase {
	/**
	 * State identifiers for the state argument of setState; the groups use separate numbers (1 to
	 * 4 and 3003, 300 and 301, 600, 20 and 21), so no two constants share a value.
	 */
	public static final int STATE_PLAYING			= 1;
	public static final int STATE_STOPPED			= 2;
	public static final int STATE_PAUSED			= 3;
	public static final int STATE_TRANSITIONING		= 4;
	public static final int STATE_CURRENTDURATION_NOTINVOKE	= 3003;
	
	public static final int STATE_VOLUME			= 300;
	public static final int STATE_MUTE				= 301;

	public static final int STATE_X_EVENT			= 600;
	public static final int STATE_CURRENTDURATION	= 20;
	public static final int STATE_CURRENTTRACKDURATION = 21;
	
	/**
	 * Result codes: 0 to 2 are non-error results, 700 is a generic error and 701 to 718 each name
	 * one specific error.
	 */
	public static final int RET_OK					= 0;
	public static final int RET_RETRY				= 1;
	public static final int RET_OK_NOTRANSITIONING 	= 2;
	public static final int RET_ERR					= 700;
	public static final int RET_ERR_INAVLID_ARGS	= 701;
	public static final int RET_ERR_ILLEGAL_MIME	= 702;
	public static final int RET_ERR_CONTENT_BUSY	= 703;
	public static final int RET_ERR_RESOURCE_NOT_FOUND = 704;
	public static final int RET_ERR_INVALID_INSTANCEID = 705;
	public static final int RET_ERR_DRM_ERROR		= 706;
	public static final int RET_ERR_DRM_ERROR_EXPIRED = 707;
	public static final int RET_ERR_DRM_ERROR_NONALLOWED = 708;
	public static final int RET_ERR_DRM_ERROR_CANNOTDETERMINE = 709;
	public static final int RET_ERR_DRM_ERROR_EXHAUSTED = 710;
	public static final int RET_ERR_DRM_ERROR_AUTHENTICATION_FAIL = 711;
	public static final int RET_ERR_DRM_ERROR_REVOCATION = 712;
	public static final int RET_ERR_TRANSITION_NOT_AVAILABLE = 713;
	public static final int RET_ERR_TRANSPORT_IS_LOCKED = 714;
	public static final int RET_ERR_NO_CONTENTS = 715;
	public static final int RET_ERR_READ_ERROR = 716;
	public static final int RET_ERR_NOTSUPPORTED_FORMAT = 717;
	public static final int RET_ERR_NOTSUPPORTED_PLAY_SPEED = 718;
	
	/**
	 * Listener interfaces for actions, each receiving the param object built by the matching
	 * callback method further down.
	 */
	public interface EventSetUri{
		void onSetUri(SetUriParam param);
	}
	public interface EventPlay{
		void onPlay(PlayParam param);
	}
	public interface EventStop{
		void onStop(StopParam param);
	}
	public interface EventPause{
		void onPause(PauseParam param);
	}
	public interface EventSetVolume{
		void onSetVolume(SetVolumeParam param);
	}	
	public interface EventSetMute{
		void onSetMute(SetMuteParam param);
	}
	public interface EventSeekAbsolutePosition{
		void onSeekAbsolutePosition(SeekAbsolutePositionParam param);	
	}
	public interface EventSeekRelativePosition{
		void onSeekRelativePosition(SeekRelativePositionParam param);	
	}
	
    /**
     * Query interfaces work the other way: the listener supplies a value, which
     * getRelativeTimeEvent, getAbsoluteTimeEvent or getVolumeEvent returns.
     */
    public interface EventGetRelativeTime {
    	public int getRelativeTime();
	}
    public interface EventGetAbsoluteTime{
    	public int getAbsoluteTime();
    }
    public interface EventGetVolume{
    	public int getVolume();
    }
    
	/**
	 * Each Evt class fills in EventBase's invokeEvent for one listener interface by calling that
	 * interface's single method with the param.
	 */
	public static class EvtSetUri extends EventBase<EventSetUri, SetUriParam>{
		@Override
		public void invokeEvent(EventSetUri listener, SetUriParam param) {
			listener.onSetUri(param);
		}
	}
	public static class EvtPlay extends EventBase<EventPlay, PlayParam>{
		@Override
		public void invokeEvent(EventPlay listener, PlayParam param) {
			listener.onPlay(param);
		}
	}
	public static class EvtStop extends EventBase<EventStop, StopParam>{
		@Override
		public void invokeEvent(EventStop listener, StopParam param) {
			listener.onStop(param);
		}
	}
	public static class EvtPause extends EventBase<EventPause, PauseParam>{
		@Override
		public void invokeEvent(EventPause listener, PauseParam param) {
			listener.onPause(param);
		}
	}
	public static class EvtSetVolume extends EventBase<EventSetVolume, SetVolumeParam>{
		@Override
		public void invokeEvent(EventSetVolume listener, SetVolumeParam param) {
			listener.onSetVolume(param);
		}
	}
	public static class EvtSetMute extends EventBase<EventSetMute, SetMuteParam>{
		@Override
		public void invokeEvent(EventSetMute listener, SetMuteParam param) {
			listener.onSetMute(param);
		}
	}
	public static class EvtSeekAbsolutePosition extends EventBase<EventSeekAbsolutePosition, SeekAbsolutePositionParam>{
		@Override
		public void invokeEvent(EventSeekAbsolutePosition listener, SeekAbsolutePositionParam param) {
			listener.onSeekAbsolutePosition(param);
		}
	}
	public static class EvtSeekRelativePosition extends EventBase<EventSeekRelativePosition, SeekRelativePositionParam>{
		@Override
		public void invokeEvent(EventSeekRelativePosition listener, SeekRelativePositionParam param) {
			listener.onSeekRelativePosition(param);
		}
	}
	
	/**
	 * Handler for custom commands; the string it returns is passed back unchanged by
	 * _X_DoCommand_Callback, whose data argument arrives here as state_id.
	 */
	public interface _X_DoCommand{
		String process(int instance_id, int state_id, String strCommand);
	}

	/**
	 * Shared by all DMR objects: set by the first constructor call, cleared by finalized, and the
	 * target of every add and remove method for action events.
	 */
	private static DMR instance;
	
	/**
	 * Only the first DMR constructed starts the native service. startService runs before instance
	 * is set, so if it throws, instance stays null and the next construction tries again; later
	 * objects leave instance pointing at the first one.
	 */
	public DMR() {
		if(instance == null){
			this.startService();
			instance = this;
		}
	}
	
	/**
	 * Stops the service through the shared instance whichever object calls it, then clears
	 * instance so that a later constructor starts the service again.
	 */
	protected void finalized() throws Throwable {
		if(null != instance){
			instance.stopService();
			instance = null;
		}
	}

	/**
	 * Implemented in the libraries loaded by the static block; a call throws UnsatisfiedLinkError
	 * if no matching native implementation is found.
	 */
	public native String getThumbnail(int instance_id) throws UnsatisfiedLinkError;
	public native String getArtist(int instance_id) throws UnsatisfiedLinkError;
	public native String getMimeTypeFromUrl(String url) throws UnsatisfiedLinkError;
	public native int startService() throws UnsatisfiedLinkError;
	public native int stopService() throws UnsatisfiedLinkError;
	public native int setState_INT32(int instance_id, int state, int data) throws UnsatisfiedLinkError;
	public native int setState_INT64(int instance_id, int state, long data) throws UnsatisfiedLinkError;
	public native int setState_STRING(int instance_id, int state, String data) throws UnsatisfiedLinkError;
	public native int setProtocolInfo(int instance_id, String strProtoData) throws UnsatisfiedLinkError;
	public native int renameFriendlyName(String name) throws UnsatisfiedLinkError;
	public native String getProtocolInfo(int instance_id) throws UnsatisfiedLinkError;

	public native int createDMR(int instance_id, String friendlyname, String uuid, String mac, String[] protoData) throws UnsatisfiedLinkError;
	public native int destroyDMR() throws UnsatisfiedLinkError;
	public native int setNames(String friendlyname, 
			String manufacturer, String modelname,
			String modelnumber, String serialnumber, String udn) throws UnsatisfiedLinkError;

	/**
	 * The Java argument type picks the native setter: setState(0, STATE_VOLUME, 50) reaches
	 * setState_INT32, 50L reaches setState_INT64 and a String reaches setState_STRING, with the
	 * native result returned as is.
	 */
	public int setState(int instance_id, int state, int data) {
		return this.setState_INT32(instance_id, state, data);
	}
	
	public int setState(int instance_id, int state, long data) {
		return this.setState_INT64(instance_id, state, data);
	}

	public int setState(int instance_id, int state, String strData) {
		return this.setState_STRING(instance_id, state, strData);
	}
	
	/**
	 * Replaces any previous handler; passing null makes the callback return null again.
	 */
	public void set_X_DoCommandHandler(_X_DoCommand x_do_command){		
		this.x_do_command = x_do_command;
	}
	
	private _X_DoCommand x_do_command  = null;
	
	/**
	 * Delegates to the handler, forwarding data as state_id; with no handler set it returns null.
	 */
	protected String _X_DoCommand_Callback(int instance_id, int data, String strCommand) {
		if(null != this.x_do_command)
			return this.x_do_command.process(instance_id, data, strCommand);
		else
			return null;
	}
	
	/**
	 * Default hooks that accept the request by returning 0 and do nothing else.
	 */
	protected int prepareForConnectionEvent(int instance_id, String remote_protocol_info, String peer_conn_manager_id, int peer_conn_id, String direction){
		return 0;
	}
	
	protected int _X_InitWFD_Callback(String source_service_id)
	{
		return 0;
	}

	protected int deviceDescriptionEvent(int localDevId, String ipAddr, String XMLDoc){
		return 0;
	}

	/**
	 * One dispatcher per action event; each callback below packs its arguments into a param, hands
	 * it to send and then returns 0.
	 */
	private EvtSetUri evtSetUri = new EvtSetUri();
	protected int setAVTransportUriEvent(int instance_id, int nedia_special, String uri, int uri_len,
			Object metasData) {
		SetUriParam param = new SetUriParam(instance_id, nedia_special, uri, uri_len, metasData);
		evtSetUri.send(param);
		return 0;
	}

	/**
	 * Variant without metadata, forwarding null as metasData.
	 */
	protected int setAVTransportUriEvent(int instance_id, int nedia_special, String uri, int uri_len) {
		return this.setAVTransportUriEvent(instance_id, nedia_special, uri, uri_len, null);
	}

	private EvtPlay evtPlay = new EvtPlay();
	protected int playEvent(int instance_id, int speed_numerator, String speed_denominator) {
		PlayParam param = new PlayParam(instance_id, speed_numerator, speed_denominator);
		evtPlay.send(param);
		return 0;
	}

	private EvtStop evtStop = new EvtStop();
	protected int stopEvent(int instance_id, int nedia_special) {
		StopParam param = new StopParam(instance_id, nedia_special);
		evtStop.send(param);
		return 0;
	}

	private EvtPause evtPause = new EvtPause();
	protected int pauseEvent(int instance_id, int nedia_special) {
		PauseParam param = new PauseParam(instance_id, nedia_special);
		evtPause.send(param);
		return 0;
	}

	private EvtSetVolume evtSetVolume = new EvtSetVolume();
	protected int setVolumeEvent(int instance_id, int name, String channel, int value) {
		SetVolumeParam param = new SetVolumeParam(instance_id, name, channel, value);
		evtSetVolume.send(param);
		return 0;
	}

	private EvtSetMute evtSetMute = new EvtSetMute();
	protected int setMuteEvent(int instance_id, int name, String channel, int value) {
		SetMuteParam param = new SetMuteParam(instance_id, name, channel, value);
		evtSetMute.send(param);
		return 0;
	}

	private EvtSeekAbsolutePosition evtSeekAbsolutePosition = new EvtSeekAbsolutePosition();
	protected int seekAbsolutePositionEvent(int instance_id, int unit, long target) {
		SeekAbsolutePositionParam param = new SeekAbsolutePositionParam(instance_id, unit, target);
		evtSeekAbsolutePosition.send(param);
		return 0;
	}

	private EvtSeekRelativePosition evtSeekRelativePosition = new EvtSeekRelativePosition();
	protected int seekRelativePositionEvent(int instance_id, int unit, long target) {
		SeekRelativePositionParam param = new SeekRelativePositionParam(instance_id, unit, target);
		evtSeekRelativePosition.send(param);
		return 0;
	}
	
	/**
	 * These register on the shared instance's dispatcher, not on this object, and do nothing while
	 * instance is null, such as before the first constructor call finishes or after finalized.
	 */
	public <PARAM> void addEventSetUri(EventSetUri listener){
		if(null != instance)
			instance.evtSetUri.addHandler(listener);
	}
	public <PARAM> void addEventPlay(EventPlay listener){
		if(null != instance)
			instance.evtPlay.addHandler(listener);
	}
	public <PARAM> void addEventStop(EventStop listener){
		if(null != instance)
			instance.evtStop.addHandler(listener);
	}
	public <PARAM> void addEventPause(EventPause listener){
		if(null != instance)
			instance.evtPause.addHandler(listener);
	}
	public <PARAM> void addEventSetVolume(EventSetVolume listener){
		if(null != instance)
			instance.evtSetVolume.addHandler(listener);
	}
	public <PARAM> void addEventSetMute(EventSetMute listener){
		if(null != instance)
			instance.evtSetMute.addHandler(listener);
	}
	public <PARAM> void addEventSeekAbsolutePosition(EventSeekAbsolutePosition listener){
		if(null != instance)
			instance.evtSeekAbsolutePosition.addHandler(listener);
	}
	public <PARAM> void addEventSeekRelativePosition(EventSeekRelativePosition listener){
		if(null != instance)
			instance.evtSeekRelativePosition.addHandler(listener);
	}

	/**
	 * Removal likewise targets the shared instance and is skipped when it is null.
	 */
	public <PARAM> void removeEventSetUri(EventSetUri listener){
		if(null != instance)
			instance.evtSetUri.removeHandler(listener);
	}
	public <PARAM> void removeEventPlay(EventPlay listener){
		if(null != instance)
			instance.evtPlay.removeHandler(listener);
	}
	public <PARAM> void removeEventStop(EventStop listener){
		if(null != instance)
			instance.evtStop.removeHandler(listener);
	}
	public <PARAM> void removeEventPause(EventPause listener){
		if(null != instance)
			instance.evtPause.removeHandler(listener);
	}
	public <PARAM> void removeEventSetVolume(EventSetVolume listener){
		if(null != instance)
			instance.evtSetVolume.removeHandler(listener);
	}
	public <PARAM> void removeEventSetMute(EventSetMute listener){
		if(null != instance)
			instance.evtSetMute.removeHandler(listener);
	}
	public <PARAM> void removeEventSeekAbsolutePosition(EventSeekAbsolutePosition listener){
		if(null != instance)
			instance.evtSeekAbsolutePosition.removeHandler(listener);
	}

	public <PARAM> void removeEventSeekRelativePosition(EventSeekRelativePosition listener){
		if(null != instance)
			instance.evtSeekRelativePosition.removeHandler(listener);
	}
	
	/**
	 * One listener slot per query, held on this object rather than on the shared instance; null
	 * means no listener.
	 */
	EventGetRelativeTime evtGetRelativeTime = null;
	EventGetAbsoluteTime evtGetAbsoluteTime = null;
	EventGetVolume evtGetVolume = null;

	/**
	 * Each add replaces the previous listener instead of adding a second one.
	 */
	public void addEventGetRelativeTime(EventGetRelativeTime listener) {
		evtGetRelativeTime = listener;
	}

	public void addEventGetAbsoluteTime(EventGetAbsoluteTime listener) {
		evtGetAbsoluteTime = listener;
	}
	
	public void addEventGetVolume(EventGetVolume listener) {
		evtGetVolume = listener;
	}

	/**
	 * Clears the slot, so the matching query returns -1 from then on.
	 */
	public void removeEventGetRelativeTime() {
		evtGetRelativeTime = null;
	}

	public void removeEventGetAbsoluteTime() {
		evtGetAbsoluteTime = null;
	}
	
	public void removeEventGetVolume() {
		evtGetVolume = null;
	}
	
	/**
	 * Returns the listener's value as it comes, or -1 when no listener is set; the incoming
	 * arguments do not change the result.
	 */
	protected int getRelativeTimeEvent(int instance_id, int name, int value) {
		if (evtGetRelativeTime != null) {
			int time = evtGetRelativeTime.getRelativeTime();			
			return time;
		}
		return -1;
	}

	/**
	 * Same pattern as getRelativeTimeEvent, using the absolute time slot.
	 */
	protected int getAbsoluteTimeEvent(int instance_id, int name, int value) {
		if (evtGetAbsoluteTime != null) {
			int duration = evtGetAbsoluteTime.getAbsoluteTime();			
			return duration;
		}
		return -1;
	}
	
	/**
	 * Same pattern again: the listener's volume, or -1 with an empty slot, whatever gain and
	 * channel arguments arrive.
	 */
	protected int getVolumeEvent(int instance_id, int gainl, String channel, int gainr) {
		if (evtGetVolume != null) {
			int getvolume = evtGetVolume.getVolume();			
			return getvolume;
		}
		return -1;
	}
	
	static {
		// Runs once at class initialization, before any native method can be called; if
		// System.loadLibrary cannot find either library it throws UnsatisfiedLinkError and class
		// initialization fails.
		System.loadLibrary("mxdlna_dmr");
		System.loadLibrary("dmrJNI");
	}
		
}
