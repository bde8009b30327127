/*
 * Keeps a pool of thumbnail records keyed by EPG event handle and fills them in on background
 * threads. getItem returns a pooled record or creates one, then asks the RP instance for the
 * program detail of the channel whose network, transport stream and service ids match the event.
 * The reply reaches HuTmbMgrHandler, which finds the record again by a rebuilt handle, resizes the
 * thumbnail from the returned link, sets status 3 with the bitmap or 2 without one, and notifies
 * the caller's handler. A second path queues a download whose worker thread reads a JSON link
 * instead. init must run first, because both paths post to the handler it creates.
 */
package com.welvavik.meta.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.dvbsi.type.HuDeliveryType;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ChannellistVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ProgramdetailVO;
import com.welvavik.mobile.livetv.data.epg.HuEventHandle;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HuThumbnailManager {
	
	private static final String TAG = "HuThumbnailManager";

	/**
	 * The three %d slots take onid, svcid and tsid in that order; makeRequestUrl appends the udt
	 * value after formatting.
	 */
	private static final String THUMBNAIL_REQUEST_URL = "http://test.thumbs.example/RP/GetEPGThumbnail?onid=%d&svcid=%d&tsid=%d&udt=";
		
	/**
	 * Shared by the caller's thread and the handler thread. A lookup with a newly built handle
	 * finds an entry only if that handle equals the stored key.
	 */
	private final Hashtable<HuEventHandle, HuThumbnailData> mThumbnailPool = new Hashtable<HuEventHandle, HuThumbnailData>();
	
	/**
	 * Volatile so that values written by init are visible to the threads that later post messages.
	 */
	private volatile Looper mTmbMgrLooper;
	private volatile HuTmbMgrHandler mTmbMgrHandler;
	
	/**
	 * getLooper blocks until the new thread's looper exists, so the handler is ready on return.
	 * Each call starts another thread and replaces both fields.
	 */
	public HuError init() {
		HandlerThread thread = new HandlerThread("TmbMgrStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mTmbMgrLooper = thread.getLooper();
		mTmbMgrHandler = new HuTmbMgrHandler(mTmbMgrLooper);
		
		return HuError.ERR_OK;
	}

	@SuppressWarnings("unused")
	private HuThumbnailData _requestToTestServer(Handler receiver_handler, HuEventHandle event_handle, int width, int height) {
		URL url = makeRequestUrl(event_handle);
		if(url == null) {
			return null;
		}
		
		HuThumbnailData tmb_item = new HuThumbnailData(receiver_handler, event_handle, url, width, height, null);

		addItem(tmb_item.getEventHandle(), tmb_item);

		requestDownload(tmb_item);

		return tmb_item;
	}
	
	/**
	 * Non-positive sizes return null before anything is pooled. The record is pooled before the RP
	 * lookup, so if HuRp.getInstance() returns null the caller gets null but later getItem calls
	 * return the pooled record.
	 */
	private HuThumbnailData _requestToNormalServer(Handler receiver_handler, HuEventHandle event_handle, int width, int height) {
		if(width <= 0 || height <= 0) {
			return null;
		}
		
		HuThumbnailData tmb_item = new HuThumbnailData(receiver_handler, event_handle, null, width, height, null);

		addItem(tmb_item.getEventHandle(), tmb_item);
		
		int hvclib_svcid 	= tmb_item.getEventHandle().getSvcId();
		int hvclib_tsid 	= tmb_item.getEventHandle().getTsId();
		int hvclib_onid 	= tmb_item.getEventHandle().getOnId();
		long start_time 	= tmb_item.getEventHandle().getStartTime();
		
		HuRp rp = HuRp.getInstance();
		if(rp == null) {
			return null;
		}

		int count = rp.getRpChannelListSize();

		// request the program detail of the matching RP channel; the answer arrives at mTmbMgrHandler
		for (int i=0; i<count; i++) {
			ChannellistVO._Channel ch_item = rp.getRpChannelItem(i); 
			if (ch_item != null && 
					ch_item.SVCID == hvclib_svcid &&
					ch_item.TSID == hvclib_tsid &&
					ch_item.ONID == hvclib_onid) {
				// processMsg ties the reply back to a channel only by comparing msg.arg2 with each
				// channel's HSVC.
				rp.getProgramDetail(ch_item.HSVC, start_time, mTmbMgrHandler);
				break;
			}
		}
		
		return tmb_item;
	}

	/**
	 * A hit returns the record whatever its status, ignoring the given size and receiver handler,
	 * so a second caller's handler gets no notification. The miss path is not atomic: two threads
	 * can both miss, and the second put replaces the first record.
	 */
	public HuThumbnailData getItem(Handler receiver_handler, HuEventHandle event_handle, int width, int height) {
		HuThumbnailData item = mThumbnailPool.get(event_handle);
		if(item != null) {
			Log.i("detail", "existing item, status = " + item.getStatus()
								+ ", svcid = " + item.getEventHandle().getSvcId()
								+ ", startTime = " + item.getEventHandle().getStartTime());
			return item;
		} else {
			return _requestToNormalServer(receiver_handler, event_handle, width, height);
		}
	}
	
	public int getCount() {
		return mThumbnailPool.size();
	}
	
	/**
	 * put replaces any record already stored under an equal handle.
	 */
	private HuError addItem(HuEventHandle handle, HuThumbnailData item) {
		mThumbnailPool.put(handle, item);
		return HuError.ERR_OK;
	}
	
	/**
	 * One instance runs per queued record on its own thread: it fetches JSON from the record's
	 * URL, takes its "Thumbnailurl" link and resizes that image.
	 */
	private class TmbDownloadThread implements Runnable {
		
		private static final String TAG = "TmbDownloadThread";
		
		private final HuThumbnailData mItem;
		
		public TmbDownloadThread(HuThumbnailData item) {
			mItem = item;
		}
		
		@Override
		public void run() {
			
			String urlStr = getThumbnailUrlString();
			Log.i(TAG, "urlStr = " + urlStr);
			// Returns without changing the status or notifying the receiver.
			if(urlStr == null) {
				return;
			}
			
			Bitmap bitmap = BitmapUtil.resizeThumbBitMapByURL(urlStr, mItem.getWidth(), mItem.getHeight());
			if(bitmap != null) {
				mItem.setBitmap(bitmap);
				mItem.setStatus(3);
				Log.i(TAG, "TmbDownloadThread - THUMBNAIL_STATE_RECEIVED - " + mItem.getEventHandle().getSvcId()
						+", "+mItem.getEventHandle().getTsId()
						+", "+mItem.getEventHandle().getOnId());
			} else {
				mItem.setStatus(2);
				Log.i(TAG, "TmbDownloadThread - THUMBNAIL_STATE_NOT_EXIST - " + mItem.getEventHandle().getSvcId()
						+", "+mItem.getEventHandle().getTsId()
						+", "+mItem.getEventHandle().getOnId());
			}
			
			Handler recv_handler = mItem.getReceiverHandler();
			
			if(recv_handler != null) {
				Message msg = recv_handler.obtainMessage();
				
				// The message carries no object, so the receiver has to read the record itself.
				msg.what = 0x31000008;
				recv_handler.sendMessage(msg);
			}
		}
		
		private String getThumbnailUrlString() {
			
			BufferedInputStream input_stream = getBufferedInputStream(mItem.getUrl());
			if(input_stream == null) {
				Log.i(TAG, "input stream is null");
				return null;
			}
			
			String link = getLinkStr(input_stream);
			return link;
		}
		
		private BufferedInputStream getBufferedInputStream(URL url) {
			
			BufferedInputStream b_inputstream = null;
			
			try {
				URLConnection conn = url.openConnection();
				conn.connect();
				
				int lenth = conn.getContentLength();
				
				// the content length is unknown (-1) for e.g. chunked responses
				if(lenth > 0) {
					b_inputstream = new BufferedInputStream(conn.getInputStream(), lenth);
				} else {
					b_inputstream = new BufferedInputStream(conn.getInputStream());
				}

			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			return b_inputstream;
		}
		
		private Bitmap decodeStream(BufferedInputStream input_stream) {
			
			Bitmap bm = null;
			
			try {
				bm = BitmapFactory.decodeStream(input_stream);
				input_stream.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return bm;
		}
		
		/**
		 * Reads the whole body in chunks of up to 1024 bytes; a 2500-byte body takes reads of
		 * 1024, 1024 and 452, then -1. A missing key throws JSONException, leaving linkStr null,
		 * and an empty link is also returned as null.
		 */
		private String getLinkStr(BufferedInputStream input_stream) {
			
			ByteArrayOutputStream byte_stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			try {
				int read;
				while ((read = input_stream.read(buffer)) != -1) {
					byte_stream.write(buffer, 0, read);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
			
			String jsonString = new String(byte_stream.toByteArray());
			
			JSONObject json_object;
			String linkStr = null;
			try {
				json_object = new JSONObject(jsonString);
				
				linkStr = json_object.getString("Thumbnailurl");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(linkStr == null || linkStr.length() <= 0) {
				return null;
			} else {
				return linkStr;
			}
		}
	}
	
	/**
	 * Hands the record to the handler thread, where processMsg starts the worker; mTmbMgrHandler
	 * is null until init has run.
	 */
	private void requestDownload(HuThumbnailData item) {
		Message msg = mTmbMgrHandler.obtainMessage();
		msg.what		= 0x31000001;
		msg.obj			= item;
		mTmbMgrHandler.sendMessage(msg);
	}
	
	public class HuTmbMgrHandler extends Handler {
		private static final String TAG = "HuTmbMgrHandler";
		
		public HuTmbMgrHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			HuError error = HuError.ERR_OK;
			
			Log.i(TAG, "handleMessage: " + msg.toString());
			
			// only messages with the 0x31xxxxxx or 0x33xxxxxx prefix are processed here
			if((msg.what & 0x31000000) == 0x31000000
					|| (msg.what & 0x33000000) == 0x33000000) {
				
				error = processMsg(msg);
			}
			
			// Unhandled messages go to Handler.handleMessage.
			if(error != HuError.ERR_OK) {
				super.handleMessage(msg);
			}
		}
		
		private HuError processMsg(Message msg) {
			switch(msg.what) {
			case 0x31000001:
				HuThumbnailData item = (HuThumbnailData) msg.obj;
				if(item != null) {
					// getUrl() is non-null here because _requestToTestServer returns before
					// queuing when the URL is null.
					Log.i(TAG, "MSG_REQUEST_THUMBNAIL_URL: " + item.getUrl().toString());
					// A new thread per request keeps slow network reads off the handler's looper.
					new Thread(new TmbDownloadThread(item)).start();
				}
				break;
				
			case 0x33000010:
				Log.i("detail", "HuTmbMgrHandler - EVT_DETAIL_RECEIVED");
				ProgramdetailVO detailVO = (ProgramdetailVO) msg.obj;
				if(detailVO == null) {
					return HuError.ERR_FAIL;
				}
				
				if(detailVO.Status.equals("true") == true) {
					
					int hsvc_id = (int) msg.arg2;
					
					HuRp rp = HuRp.getInstance();
					
					int count = rp.getRpChannelListSize();
					for (int idx=0; idx<count; idx++) {
						ChannellistVO._Channel ch_item = rp.getRpChannelItem(idx); 
						if(ch_item != null && ch_item.HSVC == hsvc_id) {
							// The key is rebuilt with the satellite delivery type and the detail's
							// start time, so a record stored under any other type or start time is
							// not found and the reply is dropped.
							HuEventHandle handle = new HuEventHandle(HuDeliveryType.eChDeliveryType_SAT, ch_item.ONID, ch_item.TSID, ch_item.SVCID, detailVO.Program.Start);
							HuThumbnailData thumbnail_data = mThumbnailPool.get(handle);
							if(thumbnail_data != null) {
								if(detailVO.Program.Thumbnail.isEmpty() == false) {
									// makeUrl yields null for a malformed link, so the stored URL
									// can become null here.
									thumbnail_data.setUrl(makeUrl(detailVO.Program.Thumbnail));
									
									// With a non-positive size the URL is stored but the status is
									// left as it was, though the receiver is still notified below.
									if(thumbnail_data.getWidth() > 0 && thumbnail_data.getHeight() > 0) {
										
										// The resize runs on the handler thread, so later messages
										// wait until it finishes; it gets the raw string, not the
										// parsed URL.
										Bitmap bitmap = BitmapUtil.resizeThumbBitMapByURL(detailVO.Program.Thumbnail, thumbnail_data.getWidth(), thumbnail_data.getHeight());
										
										if(bitmap != null) {
											thumbnail_data.setBitmap(bitmap);
											thumbnail_data.setStatus(3);
											Log.i("detail", "HuTmbMgrHandler - THUMBNAIL_STATE_RECEIVED - " + thumbnail_data.getEventHandle().getSvcId()
																			+", "+thumbnail_data.getEventHandle().getTsId()
																			+", "+thumbnail_data.getEventHandle().getOnId());
										} else {
											thumbnail_data.setStatus(2);
											Log.i("detail", "HuTmbMgrHandler - THUMBNAIL_STATE_NOT_EXIST - " + thumbnail_data.getEventHandle().getSvcId()
											+", "+thumbnail_data.getEventHandle().getTsId()
											+", "+thumbnail_data.getEventHandle().getOnId());
										}
									}
								} else {
									thumbnail_data.setStatus(2);
									Log.i("detail", "HuTmbMgrHandler - THUMBNAIL_STATE_NOT_EXIST - " + thumbnail_data.getEventHandle().getSvcId()
											+", "+thumbnail_data.getEventHandle().getTsId()
											+", "+thumbnail_data.getEventHandle().getOnId());
								}
								
								Handler recv_handler = thumbnail_data.getReceiverHandler();
								if(recv_handler != null) {
									Message t_msg = recv_handler.obtainMessage();
									t_msg.what = 0x31000008;
									recv_handler.sendMessage(t_msg);
								}
							}
							
							// The first channel with this HSVC ends the search whether or not a
							// record was found.
							break;
						}
					}
				}
				break;
				
			default:
				return HuError.ERR_FAIL;
			}
			
			return HuError.ERR_OK;
		}
		
	}
	
	/**
	 * A malformed string is logged and returns null, which callers must check.
	 */
	private URL makeUrl(String urlStr) {
		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			url = null;
		}
		return url;
	}
	
	private URL makeRequestUrl(HuEventHandle handle) {
		// Start time is in seconds; the long multiply turns it into milliseconds without int
		// overflow.
		HuDateTime date = new HuDateTime(handle.getStartTime() * 1000L);
		Calendar cal = date.getCalendar();
		
		// Yields 14 digits: four-digit year, then two digits each for month, day, 24-hour hour,
		// minute and second.
		String time = String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", cal);
		
		// With onid 1, svcid 2 and tsid 3 the query becomes onid=1&svcid=2&tsid=3&udt= followed by
		// the 14-digit time.
		String requestUrlStr = String.format(THUMBNAIL_REQUEST_URL,
				handle.getOnId(),
				handle.getSvcId(),
				handle.getTsId())
				+ time;
		
		Log.i(TAG, "requestUrlStr: " + requestUrlStr);
		
		return makeUrl(requestUrlStr);
	}
	
	@SuppressWarnings("unused")
	private String getCurrentTimeString() {
		
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		
		String time = sdf.format(date.getTime());
		
		Log.i(TAG, "getCurrentTimeString: " + time);
		
		return time;
	}
	
}
