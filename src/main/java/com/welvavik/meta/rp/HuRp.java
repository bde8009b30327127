/*
 * Wraps HuRpActionMgr in one shared HuRp instance that is created when first needed. Each
 * asynchronous action callback becomes an Android Message on a Handler the caller supplies, and
 * channel and reservation lookups are answered from the manager's lists. Startup runs through
 * init, which builds the manager. When the auto-sign setting is true, init then chains login, the
 * channel list and a reservation list request, and sends code 553648160 to the init handler. The
 * EPG search methods work out a time window, ask the manager to search, merge the results into an
 * event pool held by HuActivity, and notify the caller.
 */
package com.welvavik.meta.rp;

import android.os.Handler;
import android.os.Message;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.error.HuMetaError;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ChannellistVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ReservationlistVO;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventListData;
import com.welvavik.mobile.livetv.data.epg.HuEventPoolData;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HuRp {
	public static final String TAG = "HuRp";

	public static final int TODAY = 0;

	/**
	 * Created by initAction during init; every method that reads the manager assumes init has
	 * already run.
	 */
	private HuRpActionMgr mRpActionMgr = null;

	/**
	 * The shared instance; each call to init assigns a freshly built HuRp with its own new
	 * manager.
	 */
	private static HuRp mHuRp = null;

	public static synchronized HuRp getInstance() {
		// Falls back to init(null) when nothing was initialised, so auto-login may start here with
		// no handler to report that it has finished.
		if (mHuRp == null) {
			Log.e(null, "HuRp is not initialized... CHECK INIT POINT");
			init(null);
		}
		return mHuRp;
	}

	/**
	 * Always returns ERR_META_OK; the login outcome reaches init_handler only as code 553648160.
	 * That code is sent when auto-login is off, when login fails, or after the channel list reply.
	 */
	public static HuMetaError init(final Handler init_handler) {
		mHuRp = new HuRp();
		mHuRp.initAction();

		// The manager is built before this check, so getRPServerURL and isLogin can be called even
		// when no login is attempted.
		if (mHuRp.isAutoLogin() == false) {
			Log.i(null, "AutoLogin false");
			if (init_handler != null)
				init_handler
						.sendEmptyMessage(553648160);

			return HuMetaError.ERR_META_OK;
		}

		mHuRp.login(init_handler);

		return HuMetaError.ERR_META_OK;
	}

	public String getRPServerURL() {
		return mRpActionMgr.getRPServerURL();
	}

	private boolean isAutoLogin() {
		String auto_login = HuLiveTvSettings.getInstance()
				.getValue("SETTINGS_MYPROFILE_ACCOUNT_AUTO_SIGN");
		// parseBoolean yields true only for the text "true" in any letter case; a missing setting
		// (null) counts as false.
		return Boolean.parseBoolean(auto_login);
	}

	private void initAction() {
		mRpActionMgr = new HuRpActionMgr();
		mRpActionMgr.init();
	}

	public boolean isLogin() {
		return mRpActionMgr.isLogin();
	}

	public int getRpChannelListSize() {
		// Reports zero whenever isLogin is false, without asking the manager for its count.
		if (isLogin() == false) {
			return 0;
		}

		return mRpActionMgr.getRpChannelCount();
	}

	public ChannellistVO._Channel getRpChannelItem(int idx) {
		if (isLogin() == false) {
			return null;
		}

		return mRpActionMgr.getRpChannelItem(idx);
	}

	/**
	 * Linear scan for the first channel whose SVCID, TSID and ONID all equal those of svcItem;
	 * null entries are skipped. Returns null when not logged in or when nothing matches.
	 */
	public ChannellistVO._Channel getRpChannelItem(HuServiceItemData svcItem) {
		if (isLogin() == false) {
			return null;
		}

		int count = mRpActionMgr.getRpChannelCount();
		for (int idx = 0; idx < count; idx++) {
			ChannellistVO._Channel rpChannelItem = mRpActionMgr
					.getRpChannelItem(idx);

			if (rpChannelItem != null) {
				if (rpChannelItem.SVCID == svcItem.getSvcId()
						&& rpChannelItem.TSID == svcItem.getTsId()
						&& rpChannelItem.ONID == svcItem.getOnId()) {
					return rpChannelItem;
				}
			}
		}

		return null;
	}

	/**
	 * Fixed-code variant whose what value 855638018 is the code that login and loadRpChannelList
	 * wait for. arg1 is 0 only for HuError.ERR_OK and 1 for any other error. With a null handler
	 * the result is simply dropped.
	 */
	private void sendResultMessage(HuError error, Object arg2, Handler handler) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 855638018;
			msg.arg1 = (error == HuError.ERR_OK) ? 0 : 1;
			msg.obj = arg2;

			handler.sendMessage(msg);
		}
	}

	/**
	 * Same as the variant above, but the caller chooses the message code.
	 */
	private void sendResultMessage(HuError error, int msgId, Object arg2,
			Handler handler) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = msgId;
			msg.arg1 = (error == HuError.ERR_OK) ? 0 : 1;
			msg.obj = arg2;

			handler.sendMessage(msg);
		}
	}

	/**
	 * Adds an int in arg2; getProgramDetail uses it to return the requested HSVC along with the
	 * result.
	 */
	private void sendResultMessage(HuError error, int msgId, int arg2,
			Object arg3, Handler handler) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = msgId;
			msg.arg1 = (error == HuError.ERR_OK) ? 0 : 1;
			msg.arg2 = arg2;
			msg.obj = arg3;

			handler.sendMessage(msg);
		}
	}

	/* rp channel list load */
	public void loadRpChannelList(final Handler init_handler) {

		HuRp.getInstance().getChannelList(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any reply with this code moves on, whether arg1 reports success or failure. The
				// reservation list is requested with a null handler, so no message reports its
				// result, and init_handler is signalled without waiting for it.
				if (msg.what == 855638018) {
					// reservation info
					HuRp.getInstance().getReservationList(null);
					if (init_handler != null)
						init_handler
								.sendEmptyMessage(553648160);
				} else {
					super.handleMessage(msg);
				}
			}
		});
	}

	/* login */
	public void login(final Handler init_handler) {
		// Credentials come from stored settings and are passed on unchanged, even when a setting
		// is missing.
		String id = HuLiveTvSettings.getInstance().getValue("RP_LOGIN_ID");
		String password = HuLiveTvSettings.getInstance().getValue(
				"RP_LOGIN_PASSWORD");

		// Goes through getInstance() rather than this, so the request is made on the current
		// shared instance.
		getInstance().login(id, password, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 855638018) {
					// Login counts as successful only when arg1 is 0 and obj is Boolean true.
					// Whenever arg1 is 0, obj must be a Boolean, or the cast throws.
					boolean result = ((msg.arg1 == 0) ? ((Boolean) msg.obj)
							.booleanValue() : false);

					if (result == false) {
						Log.d(null, "rp login fail");
						if (init_handler != null)
							init_handler
									.sendEmptyMessage(553648160);
					} else {
						Log.d(null, "rp login success");
						// channellist
						loadRpChannelList(init_handler);
					}
				} else {
					super.handleMessage(msg);
				}
			}
		});
	}

	public void login(final String email, final String password,
			final Handler resultHandler) {
		// The manager's result is forwarded to resultHandler under code 855638018, with obj
		// holding the manager's result object.
		mRpActionMgr.action(HuRpActionData.ACTION_TYPE_LOGIN, email, password,
				new HuRpActionResultReceived() {
					@Override
					public void onActionResultReceived(HuError error,
							Object arg2) {
						sendResultMessage(error, arg2, resultHandler);
					}
				});
	}

	/* logout */
	public void logout(final Handler resultHandler) {
		mRpActionMgr.action(HuRpActionData.ACTION_TYPE_LOGOUT,
				new HuRpActionResultReceived() {
					@Override
					public void onActionResultReceived(HuError error,
							Object arg2) {
						sendResultMessage(error, arg2, resultHandler);
					}
				});
	}

	/* get device list */
	public void getDeviceList(final Handler resultHandler) {
		mRpActionMgr.action(HuRpActionData.ACTION_TYPE_GET_DEVICE_LIST,
				new HuRpActionResultReceived() {
					@Override
					public void onActionResultReceived(HuError error,
							Object arg2) {
						sendResultMessage(error, arg2, resultHandler);
					}
				});
	}

	/* get channel list */
	public void getChannelList(final Handler resultHandler) {
		mRpActionMgr.action(HuRpActionData.ACTION_TYPE_GET_CHANNEL_LIST,
				new HuRpActionResultReceived() {
					@Override
					public void onActionResultReceived(HuError error,
							Object arg2) {
						sendResultMessage(error, arg2, resultHandler);
					}
				});
	}

	/* get program detail */
	public void getProgramDetail(final int HSVC, final long startUnixTime,
			final Handler resultHandler) {
		mRpActionMgr.action(HuRpActionData.ACTION_TYPE_GET_PROGRAM_DETAIL,
				HSVC, startUnixTime, new HuRpActionResultReceived() {
					@Override
					public void onActionResultReceived(HuError error,
							Object arg2) {
						// arg2 of the reply carries HSVC, so a handler with several requests
						// outstanding can tell which service each detail belongs to.
						sendResultMessage(error,
								855638032,
								HSVC, arg2, resultHandler);
					}
				});
	}

	/* get reserved list */
	public void getReservationList(final Handler resultHandler) {
		mRpActionMgr.action(HuRpActionData.ACTION_TYPE_GET_RESERVATION_LIST,
				new HuRpActionResultReceived() {
					@Override
					public void onActionResultReceived(HuError error,
							Object arg2) {
						sendResultMessage(error,
								855638048,
								arg2, resultHandler);
					}
				});
	}

	/* set reservation */
	public void setReservation(final int sid, final int bid, final int hsvc,
			final short rsvType, final short rpRepeat, final Handler resultHandler) {
		mRpActionMgr.action(HuRpActionData.ACTION_TYPE_SET_RESERVATION, sid,
				bid, hsvc, rsvType, rpRepeat, new HuRpActionResultReceived() {
					@Override
					public void onActionResultReceived(HuError error,
							Object arg2) {
						sendResultMessage(error,
								855638080,
								arg2, resultHandler);

					}
				});
	}

	/* delete reservation */
	public void deleteReservation(final int rsvIndex, final Handler resultHandler) {
		mRpActionMgr.action(HuRpActionData.ACTION_TYPE_DELETE_RESERVATION,
				rsvIndex, new HuRpActionResultReceived() {
					@Override
					public void onActionResultReceived(HuError error,
							Object arg2) {

						sendResultMessage(
								error,
								855638144,
								arg2, resultHandler);
					}
				});
	}

	/* find reserved Item index */
	public int getRpReservationIndex(int BID) {
		// Returns the position of the first cached reservation with this BID, or -1; unlike the
		// channel lookups it does not check isLogin.
		int count = mRpActionMgr.getRpReservationCount();

		for (int idx = 0; idx < count; idx++) {
			ReservationlistVO._Reservation rpRsvItem = mRpActionMgr
					.getRpReservationItem(idx);
			if (rpRsvItem != null && rpRsvItem.BID == BID) {
				return idx;
			}
		}

		return -1;
	}
	
	/* reserved Item */
	public ReservationlistVO._Reservation getRpReservationItem(int idx) {
		// idx goes straight to the manager, which decides what happens when it is out of range.
		return mRpActionMgr.getRpReservationItem(idx);
	}

	/* find reserved Item */
	public ReservationlistVO._Reservation getRpReservationItem(int sid, long startUnixTime, long endUnixTime) {
		// Compares HSVC against sid and needs exact equality of both StartDate and EndDate;
		// returns the first match or null.
		int count = mRpActionMgr.getRpReservationCount();

		for (int idx = 0; idx < count; idx++) {
			ReservationlistVO._Reservation rpRsvItem = mRpActionMgr.getRpReservationItem(idx);
			if (rpRsvItem != null && rpRsvItem.HSVC == sid) {
				if (rpRsvItem.StartDate == startUnixTime && rpRsvItem.EndDate == endUnixTime)
					return rpRsvItem;
			}
		}

		return null;
	}

	/* find reserved Item */
	public ReservationlistVO._Reservation getRpReservationItem(int hsvc, int bid) {
		// First reservation whose HSVC and BID both match, else null.
		int count = mRpActionMgr.getRpReservationCount();

		for (int idx = 0; idx < count; idx++) {
			ReservationlistVO._Reservation rpRsvItem = mRpActionMgr.getRpReservationItem(idx);
			if (rpRsvItem != null && rpRsvItem.HSVC == hsvc) {
				if (rpRsvItem.BID == bid)
					return rpRsvItem;
			}
		}

		return null;
	}

	/* epg >= 1day program pool load */
	public void searchEpgOneDay(String key, String value, final int dayPlus,
			final Handler notifier) {

		// With no service data the method returns at once and notifier gets no message.
		if (HuActivity.getServiceData().size() <= 0) {
			return;
		}

		Date d = new Date();
		// The window starts dayPlus whole days after the current instant, not at midnight, and
		// lasts one day. For dayPlus 1, start is now + 86,400,000 ms and end is now + 172,800,000
		// ms.
		long nCurStartTime = d.getTime() + 24 * 60 * 60 * 1000L * dayPlus;
		long nCurEndTime = nCurStartTime + 24 * 60 * 60 * 1000L;
		
		// Event type 2 equals HuRpActionData.EVENT_TYPE_SC; results are merged into the day pool
		// from getEventPoolData, not the on-air pool.
		mRpActionMgr.search(key, value, nCurStartTime, nCurEndTime, 2, new HuRpEpgSearchResultReceived() {
			@Override
			public void onSearchResultReceived(int evntType, Hashtable<HuSvcUniqueInfo, HuEventListData> resultData) {
				HuEventPoolData rpPoolData = HuActivity.getEventPoolData();
				if (rpPoolData != null) {
					rpPoolData.update(resultData);
				}
				
				// notifier is used without a null check, so callers must pass one; arg1 carries
				// the event type the manager reports.
				Message msg = notifier.obtainMessage();
				msg.what = 855638024;
				msg.arg1 = evntType;
				notifier.sendMessage(msg);
			}
		});
	}

	/* epg >= 1day program pool load */
	public void searchEpgOneDay(ArrayList<String> list, final int dayPlus, final Handler notifier) {
		
		if (HuActivity.getServiceData().size() <= 0) {
			return;
		}
		
		Date d = new Date();
		long nCurStartTime = d.getTime() + 24 * 60 * 60 * 1000L * dayPlus;
		long nCurEndTime = nCurStartTime + 24 * 60 * 60 * 1000L;
		
		// Same as the key/value form, but searches with a list of strings.
		mRpActionMgr.search(list, nCurStartTime, nCurEndTime, 2, new HuRpEpgSearchResultReceived() {
			@Override
			public void onSearchResultReceived(int eventType, Hashtable<HuSvcUniqueInfo, HuEventListData> resultData) {
				HuEventPoolData rpPoolData = HuActivity.getEventPoolData();
				if (rpPoolData != null) {
					rpPoolData.update(resultData);
				}
				
				Message msg = notifier.obtainMessage();
				msg.what = 855638024;
				msg.arg1 = eventType;
				notifier.sendMessage(msg);
			}
		});
	}
	
	/* epg >= 1day program pool load */
	public void searchEpgOneDay(ArrayList<String> list, final int dayPlus, final int term, final Handler notifier) {
		
		if (HuActivity.getServiceData().size() <= 0) {
			return;
		}
		
		Date d = new Date();
		long nCurStartTime = d.getTime() + 24 * 60 * 60 * 1000L * dayPlus;
		// The window lasts term days. For dayPlus 0 and term 3 it runs from now to now +
		// 259,200,000 ms; term 0 makes start equal end.
		long nCurEndTime = nCurStartTime + 24 * 60 * 60 * 1000L * term;
		
		mRpActionMgr.search(list, nCurStartTime, nCurEndTime, 2, new HuRpEpgSearchResultReceived() {
			@Override
			public void onSearchResultReceived(int eventType, Hashtable<HuSvcUniqueInfo, HuEventListData> resultData) {
				HuEventPoolData rpPoolData = HuActivity.getEventPoolData();
				if (rpPoolData != null) {
					rpPoolData.update(resultData);
				}
				
				Message msg = notifier.obtainMessage();
				msg.what = 855638024;
				msg.arg1 = eventType;
				notifier.sendMessage(msg);
			}
		});
	}

	/* epg now program pool load */
	public void searchEpgOnAirItem(String key, String value, final Handler notifier) {
		if (HuActivity.getServiceData().size() <= 0) {
			return;
		}

		// Start and end are 0, with event type 1 (EVENT_TYPE_PF); results go to the on-air pool,
		// not the day pool.
		mRpActionMgr.search(key, value, 0, 0, 1, new HuRpEpgSearchResultReceived() {
			@Override
			public void onSearchResultReceived(int eventType, Hashtable<HuSvcUniqueInfo, HuEventListData> resultData) {
				HuEventPoolData rpPoolData = HuActivity.getEventOnAirPool();
				if (rpPoolData != null) {
					rpPoolData.update(resultData);
				}

				Message msg = notifier.obtainMessage();
				msg.what = 855638024;
				msg.arg1 = eventType;
				notifier.sendMessage(msg);
			}
		});
	}

	/* epg now program pool load */
	public void searchEpgOnAirItem(ArrayList<String> list, final Handler notifier) {
		if (HuActivity.getServiceData().size() <= 0) {
			return;
		}

		// List form of the on-air search, using the same pool and notification code.
		mRpActionMgr.search(list, 0, 0, 1, new HuRpEpgSearchResultReceived() {
			@Override
			public void onSearchResultReceived(int eventType, Hashtable<HuSvcUniqueInfo, HuEventListData> resultData) {
				HuEventPoolData rpPoolData = HuActivity.getEventOnAirPool();
				if (rpPoolData != null) {
					rpPoolData.update(resultData);
				}

				Message msg = notifier.obtainMessage();
				msg.what = 855638024;
				msg.arg1 = eventType;
				notifier.sendMessage(msg);
			}
		});
	}
}
