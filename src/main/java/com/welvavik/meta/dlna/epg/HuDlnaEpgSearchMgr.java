/*
 * Runs EPG searches one at a time on a background HandlerThread that init creates; init must run
 * before either search method, since both post to its handler. Each request becomes an
 * EpgSearchThread, which resolves the requested services, browses the EPG container page by page
 * through the DMC service while waiting on a latch, parses the DIDL-Lite into events, filters them
 * per service, and hands a pool and event count to the request's handler.
 */
package com.welvavik.meta.dlna.epg;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.pelvezo.mxlib.dlna.DMC;
import com.pelvezo.mxlib.dlna.data.dmc.event.PureBrowseResponseParam;
import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.HuServiceTripleId;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventListData;
import com.caltelix.App;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * EPG search on the box: requests are queued to a background looper, and each one browses the
 * events the box's EPG container holds, keeps those of the requested services and time window,
 * and answers with them per service, ready for the event pool.
 */
public class HuDlnaEpgSearchMgr {

	private static final String TAG = "HuDlnaEpgSearchMgr";

	private static final String EPG_OBJECT_ID = "epg";
	private static final int MSG_DLNAEPG_SEARCH_REQUEST = 0x36000001;
	private static final long BROWSE_TIMEOUT_SEC = 10;

	private volatile Looper mSearchMgrLooper;
	private volatile Handler mSearchMgrHandler;

	public HuError init() {
		HandlerThread thread = new HandlerThread("HuDlnaEpgSearchMgrStartArgs", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mSearchMgrLooper = thread.getLooper();
		mSearchMgrHandler = new Handler(mSearchMgrLooper) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_DLNAEPG_SEARCH_REQUEST) {
					// run is called directly, so the search runs on the looper thread itself and
					// later requests wait until it finishes, up to ten seconds per page.
					new EpgSearchThread((HuDlnaEpgSearchData) msg.obj).run();
				} else {
					super.handleMessage(msg);
				}
			}
		};
		return HuError.ERR_OK;
	}

	/**
	 * Searches the services from startSvcHandle to endSvcHandle, by service index, both included.
	 */
	public HuError search(String startSvcHandle, String endSvcHandle, long startTime, long endTime, int eventType,
			HuDlnaEpgSearchResultReceived cb) {
		requestSearch(new HuDlnaEpgSearchData(startSvcHandle, endSvcHandle, startTime, endTime, eventType, cb));
		return HuError.ERR_OK;
	}

	public HuError search(ArrayList<String> svcHandleList, long startTime, long endTime, int eventType,
			HuDlnaEpgSearchResultReceived cb) {
		requestSearch(new HuDlnaEpgSearchData(svcHandleList, startTime, endTime, eventType, cb));
		return HuError.ERR_OK;
	}

	private void requestSearch(HuDlnaEpgSearchData data) {
		mSearchMgrHandler.sendMessage(mSearchMgrHandler.obtainMessage(MSG_DLNAEPG_SEARCH_REQUEST, data));
	}

	/**
	 * One search. Times are milliseconds in the request and seconds in the events.
	 */
	private static class EpgSearchThread implements Runnable, DMC.EventPureBrowseResponse {

		private final HuDlnaEpgSearchData mItem;
		private CountDownLatch mBrowsed;
		private PureBrowseResponseParam mPage;
		private final ArrayList<ParsedEvent> mEvents = new ArrayList<ParsedEvent>();

		EpgSearchThread(HuDlnaEpgSearchData item) {
			mItem = item;
		}

		@Override
		public void run() {
			Hashtable<HuSvcUniqueInfo, HuEventListData> pool = new Hashtable<HuSvcUniqueInfo, HuEventListData>();
			int count = 0;
			ArrayList<HuServiceItemData> services = makeSearchServiceList();
			if (services.size() > 0 && browseEpg()) {
				count = makeSearchResultToPoolData(services, pool);
			}
			// count is the number of events kept over all services; zero, whether from no
			// services, a failed browse or no matches, gives SEARCH_STATE_NOT_EXIST.
			mItem.setStatus(count > 0 ? HuDlnaEpgSearchData.SEARCH_STATE_RECEIVED : HuDlnaEpgSearchData.SEARCH_STATE_NOT_EXIST);
			HuDlnaEpgSearchResultReceived handler = mItem.getResultHandler();
			if (handler != null) {
				// The pool goes out as null when nothing matched.
				handler.onSearchResultReceived(count, count > 0 ? pool : null);
			}
		}

		private ArrayList<HuServiceItemData> makeSearchServiceList() {
			ArrayList<HuServiceItemData> services = new ArrayList<HuServiceItemData>();
			ArrayList<String> handles = mItem.getSvcHandleList();
			if (handles != null) {
				for (String handle : handles) {
					HuServiceItemData item = HuActivity.getServiceData().getItemByHandle(handle);
					if (item != null) {
						services.add(item);
					}
				}
				return services;
			}
			HuServiceItemData start = HuActivity.getServiceData().getItemByHandle(mItem.getStartSvcHandle());
			HuServiceItemData end = HuActivity.getServiceData().getItemByHandle(mItem.getEndSvcHandle());
			if (start == null || end == null) {
				return services;
			}
			// Both ends are included: start index 3 and end index 5 give 3, 4 and 5; an end below
			// the start gives no services.
			for (int i = start.getServiceIndex(); i <= end.getServiceIndex(); i++) {
				HuServiceItemData item = HuActivity.getChlistMgr().getServiceItem(i);
				if (item != null) {
					services.add(item);
				}
			}
			return services;
		}

		/** Browses the EPG container page by page, as many replies as the server needs for all of it. */
		private boolean browseEpg() {
			// Registering before the first request means no reply arrives unheard; finally removes
			// the listener on every exit, including timeout and interrupt.
			DMC.addEventPureBrowseResponse(this);
			try {
				int start = 0;
				do {
					mBrowsed = new CountDownLatch(1);
					mPage = null;
					// Requested count 0 means no limit under the UPnP ContentDirectory Browse
					// action, but a server may still send fewer, so the loop continues from start.
					App.common.dmcService.invokePureBrowse(HuDlna.getInstance().getSelectedDmsUdn(), EPG_OBJECT_ID,
							"BrowseDirectChildren", "*", start, 0, "");
					// On timeout the loop stops but keeps the events read so far.
					if (!mBrowsed.await(BROWSE_TIMEOUT_SEC, TimeUnit.SECONDS)) {
						break;
					}
					// A successful await follows countDown, which runs after mPage is set, so the
					// latch makes mPage non-null and visible here.
					mEvents.addAll(parse(mPage.result));
					start += mPage.numberReturned;
				} while (mPage.numberReturned > 0 && start < mPage.totalNumber);
				return !mEvents.isEmpty();
			} catch (InterruptedException e) {
				return false;
			} finally {
				DMC.removeEventPureBrowseResponse(this);
			}
		}

		@Override
		public void onPureBrowseResponse(PureBrowseResponseParam param) {
			// Replies whose result lacks the epgItem class leave the latch alone, so such a page
			// is waited out until the timeout.
			if (param.result != null && param.result.contains("object.item.epgItem")) {
				mPage = param;
				mBrowsed.countDown();
			}
		}

		/**
		 * Schedule searches keep the events that overlap the window; present/following searches keep
		 * the running event and the one after it.
		 */
		private int makeSearchResultToPoolData(ArrayList<HuServiceItemData> services,
				Hashtable<HuSvcUniqueInfo, HuEventListData> pool) {
			int count = 0;
			// All comparisons are in seconds: the request's milliseconds are divided by 1000,
			// truncating, to match the event times parse stores.
			long now = System.currentTimeMillis() / 1000;
			long from = mItem.getSearchStartTime() / 1000;
			long to = mItem.getSearchEndTime() / 1000;
			ArrayList<ParsedEvent> events = mEvents;
			for (HuServiceItemData service : services) {
				HuEventListData list = new HuEventListData();
				boolean running = false;
				for (ParsedEvent parsed : events) {
					if (!parsed.channelId.equals(service.getTripleId())) {
						continue;
					}
					HuEventItemData event = parsed.event;
					if (mItem.getEventType() == HuDlnaEpgSearchData.EVENT_TYPE_PF) {
						// Relies on each channel's events being in start order. With now at 1000:
						// 800 to 900 has ended and is skipped, 900 to 1100 is running and kept,
						// 1100 to 1200 is kept as following, and later events are skipped because
						// two are held. If no event spans now, the first future one is skipped
						// while running is still false, and so is every later one.
						if (event.getEndTime() <= now || list.size() >= 2 || (!running && event.getStartTime() > now)) {
							continue;
						}
						running = true;
					} else if (event.getEndTime() <= from || event.getStartTime() >= to) {
						continue;
					}
					if (event.getStartTime() <= now && now < event.getEndTime()) {
						event.setRunningStatus((byte) 0x04);
					}
					event.setSvcHandle(service.getSvcHandle());
					event.setServiceItemIndex(service.getServiceIndex());
					list.addItem(event);
				}
				if (list.size() > 0) {
					pool.put(new HuSvcUniqueInfo(service.getDeliveryType(), service.getTripleId()), list);
					count += list.size();
				}
			}
			return count;
		}

		private static class ParsedEvent {
			HuServiceTripleId channelId;
			HuEventItemData event;
		}

		/**
		 * Reads the EPG items of a DIDL-Lite document, in document order, which the box keeps by
		 * channel and start time.
		 */
		private static ArrayList<ParsedEvent> parse(String didl) {
			ArrayList<ParsedEvent> events = new ArrayList<ParsedEvent>();
			// The pattern has no zone, so times are read as UTC; parse reads from the start of the
			// text and ignores anything after the seconds.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new StringReader(didl));
				ParsedEvent current = null;
				String tag = null;
				long start = 0;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG) {
						tag = parser.getName();
						if ("item".equals(tag)) {
							current = new ParsedEvent();
							current.event = new HuEventItemData(HuEventItemData.FROM_DLNA);
							String id = parser.getAttributeValue(null, "id");
							// The event id is the part after the last underscore, so an id ending
							// in _123 gives 123 and one with no underscore is parsed whole; a
							// missing or non-numeric id throws and ends the parse.
							current.event.setOrgEvtId(Integer.parseInt(id.substring(id.lastIndexOf('_') + 1)));
						}
					} else if (type == XmlPullParser.TEXT && current != null && tag != null) {
						String text = parser.getText();
						// endsWith matches a name whatever prefix it carries, since a default pull
						// parser is not namespace aware and reports names as written.
						if (tag.endsWith("title")) {
							current.event.setEventName(text);
						} else if (tag.endsWith("description")) {
							current.event.setEventText(text);
						} else if (tag.endsWith("channelID")) {
							current.channelId = new HuServiceTripleId(text);
						} else if (tag.endsWith("scheduledStartTime")) {
							// start outlives the item, so an end time read before its own item's
							// start takes the duration from the previous item's start, or from 0.
							start = format.parse(text).getTime() / 1000;
							current.event.setStartTime(start);
						} else if (tag.endsWith("scheduledEndTime")) {
							current.event.setDuration(format.parse(text).getTime() / 1000 - start);
						}
					} else if (type == XmlPullParser.END_TAG) {
						if ("item".equals(parser.getName()) && current != null && current.channelId != null) {
							events.add(current);
							current = null;
						}
						tag = null;
					}
				}
			} catch (Exception e) {
				// Any failure keeps the events finished before it and drops the rest of the page.
				Log.e(TAG, "EPG parse failed: " + e);
			}
			return events;
		}
	}
}
