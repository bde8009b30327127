/*
 * Issues DLNA EPG searches through one shared search manager and merges the returned per-service
 * event lists into the app's event pools. Construction points the common DMC service at the server
 * UDN stored in settings and then initializes the manager, so every search method depends on that
 * setup having run. Each search method turns a day offset into a millisecond window starting at
 * the current time and passes either a handle range or a handle list. It also supplies a callback
 * that updates the schedule pool, or the on-air pool for EVENT_TYPE_PF lookups, and in most
 * variants then posts a message to a Handler.
 */
package com.welvavik.meta.dlna.epg;

import android.os.Handler;
import android.os.Message;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventListData;
import com.welvavik.mobile.livetv.data.epg.HuEventPoolData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.caltelix.App;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class HuDlnaEpg {
	
	/**
	 * Lazily created by getInstance; the constructor is public, so this field tracks only the
	 * instance getInstance hands out.
	 */
	private static HuDlnaEpg mDlnaEpgInstance;
	/**
	 * Created in init and shared by every search method.
	 */
	private HuDlnaEpgSearchMgr mDlnaEpgSearchMgr = null;
	/**
	 * dayIdx/timeIdx value for a window that begins at the current moment; each step of 1 shifts
	 * the window by 24 hours.
	 */
	public final static int TODAY = 0;
	
	public HuDlnaEpg() {
		init();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances; the first call also
	 * runs init's server selection.
	 */
	public synchronized static HuDlnaEpg getInstance() {
		if (mDlnaEpgInstance == null) {
			mDlnaEpgInstance = new HuDlnaEpg();
		}
		return mDlnaEpgInstance;
	}
	
	private void init() {
		
		// The server is selected from the stored DMS_UDN setting before the manager is built, so
		// the manager's init runs with that server already current.
		String strUDN = HuLiveTvSettings.getInstance().getValue(
				"DMS_UDN");
		App.common.dmcService.setCurrentServer(strUDN);
		
		mDlnaEpgSearchMgr = new HuDlnaEpgSearchMgr();
		mDlnaEpgSearchMgr.init();
	}
	
	/**
	 * Searches one 24-hour schedule window, offset by dayIdx days from now, over the first ten or
	 * fewer services of the last-used channel group, and merges results into the event pool
	 * without notifying anyone. It returns with no search when there is no service data or the
	 * last-channel setting is null.
	 */
	public void searchOneDay(int dayIdx) {
		
		if (HuActivity.getServiceData().size() <= 0)
			return;
		
		String strIndex = HuLiveTvSettings.getInstance().getValue(
				"LIVETV_LAST_CHANNEL_ARRAY_INDEX");
		
		int chIdx = 0;

		if (strIndex == null)
			return;

		// An empty stored index leaves chIdx at 0; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		if (strIndex.length() != 0) {
			chIdx = Integer.valueOf(strIndex);
		}
		
		HuChannelListGroup chGroup = HuChannelListGroup
				.getEnumType(HuLiveTvSettings.getInstance().getValue(
						"LIVETV_LAST_CHANNEL_GROUP"));
		
		int srvCount = HuActivity.getChlistMgr().getServiceCount(chGroup);		
		HuServiceItemData startChannelItem;
		HuServiceItemData endChannelItem;
		
		// Both chIdx branches pick the same items: the group's first service, and either its last
		// (count of 10 or fewer) or its tenth. With 25 services the range is index 0 to 9; with 4
		// it is 0 to 3.
		if (srvCount <= 10) {
			if (chIdx == 0) {
				startChannelItem = HuActivity.getChlistMgr().getServiceItem(chGroup,
						0);
				endChannelItem = HuActivity.getChlistMgr().getServiceItem(chGroup,
						srvCount - 1);
			} else {
				startChannelItem = HuActivity.getChlistMgr().getServiceItem(chGroup,
						0);
				endChannelItem = HuActivity.getChlistMgr().getServiceItem(chGroup,
						srvCount - 1);
			}
		} else {
			if (chIdx == 0) {
				startChannelItem = HuActivity.getChlistMgr().getServiceItem(chGroup,
						0);
				endChannelItem = HuActivity.getChlistMgr().getServiceItem(chGroup,
						9);
			} else {
				startChannelItem = HuActivity.getChlistMgr().getServiceItem(chGroup,
						0);
				endChannelItem = HuActivity.getChlistMgr().getServiceItem(chGroup,
						9);
			}
		}
		
		// If either end lookup yields null, nothing is searched and no callback is registered.
		if (startChannelItem != null && endChannelItem != null) {

			String hStartSvcHandle = startChannelItem.getSvcHandle();
			String hEndSvcHandle = endChannelItem.getSvcHandle();
			// The window starts at the current time, not at midnight. The 1000L makes the last
			// multiply long, so dayIdx 25 gives 2,160,000 s times 1000 = 2,160,000,000 ms without
			// int overflow; dayIdx 1 gives now+86,400,000 to now+172,800,000.
			long todayStartTime = new Date().getTime() + (dayIdx * 24 * 60 * 60 * 1000L);
			long todayEndTime = todayStartTime + (24 * 60 * 60 * 1000L);

			mDlnaEpgSearchMgr.search(hStartSvcHandle, hEndSvcHandle, todayStartTime,
					todayEndTime, HuDlnaEpgSearchData.EVENT_TYPE_SC,
					new HuDlnaEpgSearchResultReceived() {
						@Override
						public void onSearchResultReceived(int searchResultCount,
								Hashtable<HuSvcUniqueInfo, HuEventListData> epgPoolData) {
							Log.d(
									null,
									"[searchOneDay - dayIdx, EVENT_TYPE_SC] searchResultCount = "
											+ searchResultCount);
							// Runs when the manager delivers a result; a null pool means the
							// results are dropped without error.
							HuEventPoolData eventPool = HuActivity.getEventPoolData();

							if (eventPool != null) {
								eventPool.update(epgPoolData);
							}
						}
					});

		}

	}
	
	/**
	 * Same 24-hour window as the dayIdx variant, but over an explicit start/end handle range, and
	 * it posts to notifier once results are merged. notifier is dereferenced inside the callback,
	 * so it must be non-null; with empty service data no search runs and nothing is sent.
	 */
	public void searchOneDay(String startSvcHandle, String endSvcHandle,
			int timeIdx, final Handler notifier) {

		if (HuActivity.getServiceData().size() <= 0)
			return;

		long searchStartTime = new Date().getTime() + (timeIdx * 24 * 60 * 60 * 1000L);
		long searchEndTime = searchStartTime + (24 * 60 * 60 * 1000L);

		mDlnaEpgSearchMgr.search(startSvcHandle, endSvcHandle, searchStartTime,
				searchEndTime, HuDlnaEpgSearchData.EVENT_TYPE_SC,
				new HuDlnaEpgSearchResultReceived() {
					@Override
					public void onSearchResultReceived(int searchResultCount,
							Hashtable<HuSvcUniqueInfo, HuEventListData> epgPoolData) {
						Log.d(
								null,
								"[searchOneDay - start~end / EVENT_TYPE_SC] searchResultCount = "
										+ searchResultCount);
						HuEventPoolData eventPool = HuActivity.getEventPoolData();

						if (eventPool != null) {
							eventPool.update(epgPoolData);
						}

						// The message carries the fixed what code shared by every notifying search
						// here and the result count in arg1; Handler delivers it on the notifier's
						// Looper thread.
						Message msgReq = notifier.obtainMessage();
						msgReq.what = 905969666;
						msgReq.arg1 = searchResultCount;
						notifier.sendMessage(msgReq);
					}
				});

	}
	
	/**
	 * List form of the one-day search: the manager receives the handle list instead of a range,
	 * while pooling and notification match the range form.
	 */
	public void searchOneDay(ArrayList<String> svcHandleList, int timeIdx,
			final Handler notifier) {

		if (HuActivity.getServiceData().size() <= 0)
			return;

		long searchStartTime = new Date().getTime() + (timeIdx * 24 * 60 * 60 * 1000L);
		long searchEndTime = searchStartTime + (24 * 60 * 60 * 1000L);

		mDlnaEpgSearchMgr.search(svcHandleList, searchStartTime, searchEndTime,
				HuDlnaEpgSearchData.EVENT_TYPE_SC,
				new HuDlnaEpgSearchResultReceived() {
					@Override
					public void onSearchResultReceived(int searchResultCount,
							Hashtable<HuSvcUniqueInfo, HuEventListData> epgPoolData) {
						Log.d(
								null,
								"[searchOneDay - hSvcList / EVENT_TYPE_SC] searchResultCount = "
										+ searchResultCount);
						HuEventPoolData eventPool = HuActivity.getEventPoolData();

						if (eventPool != null) {
							eventPool.update(epgPoolData);
						}

						Message msgReq = notifier.obtainMessage();
						msgReq.what = 905969666;
						msgReq.arg1 = searchResultCount;
						notifier.sendMessage(msgReq);
					}
				});

	}
	
	/**
	 * Like the list form, but the window lasts period days instead of one: period 3 with timeIdx 0
	 * spans now to now+259,200,000 ms, and period 0 gives equal start and end times.
	 */
	public void searchOneDay(ArrayList<String> svcHandleList, int timeIdx,
			int period, final Handler notifier) {

		if (HuActivity.getServiceData().size() <= 0)
			return;

		long searchStartTime = new Date().getTime() + (timeIdx * 24 * 60 * 60 * 1000L);
		long targetTime = (period * 24 * 60 * 60 * 1000L);
		long searchEndTime = searchStartTime + targetTime;

		mDlnaEpgSearchMgr.search(svcHandleList, searchStartTime, searchEndTime,
				HuDlnaEpgSearchData.EVENT_TYPE_SC,
				new HuDlnaEpgSearchResultReceived() {
					@Override
					public void onSearchResultReceived(int searchResultCount,
							Hashtable<HuSvcUniqueInfo, HuEventListData> epgPoolData) {
						Log.d(
								null,
								"[searchOneDay - hSvcList / EVENT_TYPE_SC] searchResultCount = "
										+ searchResultCount);
						HuEventPoolData eventPool = HuActivity.getEventPoolData();

						if (eventPool != null) {
							eventPool.update(epgPoolData);
						}

						Message msgReq = notifier.obtainMessage();
						msgReq.what = 905969666;
						msgReq.arg1 = searchResultCount;
						notifier.sendMessage(msgReq);
					}
				});

	}
	
	/**
	 * Requests EVENT_TYPE_PF events for a handle range with both times set to 0, and merges the
	 * results into the on-air pool rather than the schedule pool before notifying.
	 */
	public void searchOnAirItem(String StartSvcHandle,
			String lastSvcHandle, final Handler notifier) {

		if (HuActivity.getServiceData().size() <= 0)
			return;

		mDlnaEpgSearchMgr.search(StartSvcHandle, lastSvcHandle, 0, 0,
				HuDlnaEpgSearchData.EVENT_TYPE_PF,
				new HuDlnaEpgSearchResultReceived() {
					@Override
					public void onSearchResultReceived(int searchResultCount,
							Hashtable<HuSvcUniqueInfo, HuEventListData> epgPoolData) {
						Log.d(
								null,
								"[searchOnAirItem - start~end / EVENT_TYPE_PF] searchResultCount = "
										+ searchResultCount);
						HuEventPoolData eventPool = HuActivity.getEventOnAirPool();
						if (eventPool != null) {
							eventPool.update(epgPoolData);
						}

						Message msgReq = notifier.obtainMessage();
						msgReq.what = 905969666;
						msgReq.arg1 = searchResultCount;
						notifier.sendMessage(msgReq);
					}
				});

	}
	
	/**
	 * Debug dump that logs the pool size, then each event as "serviceOrdinal-eventIndex, name".
	 * The loop stops at poolSize or when the keys run out, whichever comes first, and key order
	 * follows Hashtable enumeration, not insertion.
	 */
	private void printPoolData(
			Hashtable<HuSvcUniqueInfo, HuEventListData> epgPoolData) {

		int poolSize = epgPoolData.size();
		int itemId = 0;

		Log.d(null,"poolSize = " + poolSize);
		Enumeration<HuSvcUniqueInfo> eSvcInfo = epgPoolData.keys();
		Hashtable<HuSvcUniqueInfo, HuEventListData> peTest = epgPoolData;

		for (int i = 0; i < poolSize && eSvcInfo.hasMoreElements(); i++) {
			HuSvcUniqueInfo hSvcInfo = (HuSvcUniqueInfo) eSvcInfo
					.nextElement();
			HuEventListData tmp = peTest.get(hSvcInfo);

			if (tmp != null) {
				int itemSize = tmp.size();

				for (int j = 0; j < itemSize; j++) {
					itemId = j;
					HuEventItemData item = (HuEventItemData) tmp.getItemByIndex(j);
					Log.d(null, i + "-" + itemId + ", "
							+ item.getEventName());
				}
			}
		}
	}
}
