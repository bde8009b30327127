/*
 * Serves channel logo bitmaps from three sources in turn: an in-memory pool keyed by channel
 * triple id, a local SQLite table of JPEG blobs, and a download from the logo URL listed in the
 * HuRp channel list. init must run first to create the database helper. Both getItem methods check
 * the pool, then the database, and otherwise start a download thread. That thread fills the shared
 * data object, stores the JPEG and messages the caller's handler if one was given. The public
 * methods and the thread's database write lock this same instance.
 */
package com.welvavik.meta.thumbnail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.welvavik.hlib.dvbsi.HuServiceTripleId;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ChannellistVO;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public class HuChannelLogoManager {
    private static final String TAG = "HuChannelLogoManager";
    private final Hashtable<HuServiceTripleId, HuChannelLogoData> mChLogoPool = new Hashtable<HuServiceTripleId, HuChannelLogoData>();

    private final String mDbName = "hmxchlogo.db";
    private final String mDbTableName = "chlogo";
    /**
     * Shared by both getItem methods and the download threads; each use reopens it through the
     * helper while holding this manager's lock.
     */
    private SQLiteDatabase mDb = null;
    private ChanneLogoDbHelper mDbHelper = null;

    public HuChannelLogoManager() {

    }

    /**
     * Must be called before either getItem, since both dereference mDbHelper. The helper gets
     * schema version 1; the database file is opened only on first use.
     */
    public HuError init(Context context) {
        HandlerThread workerThread = new HandlerThread("ChLogoMgrStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        mDbHelper = new ChanneLogoDbHelper(context, mDbName, null, 1);
        return HuError.ERR_OK;
    }

    /**
     * Returns the pooled item when its bitmap is received, else an item decoded from the database,
     * else the item handed to a download thread, or null when width or height is not positive or
     * HuRp has no instance. A downloaded bitmap arrives later, signalled through receiverHandler.
     */
    public synchronized HuChannelLogoData getItem(Handler receiverHandler, HuServiceTripleId channelTripleId, int width, int height) {
        String[] columns = { "data" };
        // Built from the three ids, e.g. service 101, stream 2, network 8 gives "SVCID=101 AND
        // TSID=2 AND ONID=8".
        String whereClause = "SVCID=" + channelTripleId.getSvcId() + " AND " + "TSID=" + channelTripleId.getTsId()
                + " AND " + "ONID=" + channelTripleId.getOnId();

        HuChannelLogoData item = mChLogoPool.get(channelTripleId);

        if (item != null) {
            // Items built from the database keep the LOADING status, so they skip this shortcut
            // and later calls read the database again.
            if ((item.getBitmap() != null) && item.getStatus() == HuChannelLogoData.CHANNEL_LOGO_STATE_RECEIVED) {
                return item;
            }
        }
        mDb = mDbHelper.getWritableDatabase();

        /* Get query result from DB */
        Cursor cursor = mDb.query(mDbTableName, columns, whereClause, null, null, null, null);
        if (cursor.getCount() > 0) {
            Log.i(null, "existing item: " + channelTripleId.toString());
            cursor.moveToFirst();
            byte[] imageBytes = cursor.getBlob(0);
            cursor.close();
            mDb.close();

            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            // An existing pooled item keeps its handler, size and status and only gets the decoded
            // bitmap.
            if (item != null) {
                item.setBitmap(bitmap);
            } else {
                item = new HuChannelLogoData(receiverHandler, channelTripleId, null, width, height, bitmap); 
                addItem(channelTripleId, item);
            }

            return item;
        } else {
            cursor.close();
        }
        return _requestUrlDownload(receiverHandler, channelTripleId, width, height);
    }

    /**
     * Same lookup without a handler, at a fixed 125 by 50 size. A download sends no notice here,
     * so this returns null until a later call finds the bitmap in the pool or the database.
     */
    public synchronized Bitmap getItem(HuServiceTripleId channelTripleId) {
        String[] columns = { "data" };
        String whereClause = "SVCID=" + channelTripleId.getSvcId() + " AND " + "TSID=" + channelTripleId.getTsId()
                + " AND " + "ONID=" + channelTripleId.getOnId();

        HuChannelLogoData item = mChLogoPool.get(channelTripleId);

        if (item != null) {
            if ((item.getBitmap() != null) && item.getStatus() == HuChannelLogoData.CHANNEL_LOGO_STATE_RECEIVED) {
                return item.getBitmap();
            }
        }
        mDb = mDbHelper.getWritableDatabase();

        /* Get query result from DB */
        Cursor cursor = mDb.query(mDbTableName, columns, whereClause, null, null, null, null);
        if (cursor.getCount() > 0) {
            Log.i(null, "existing item: " + channelTripleId.toString());
            cursor.moveToFirst();
            byte[] imageBytes = cursor.getBlob(0);
            cursor.close();
            mDb.close();

            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            if (item != null) {
                item.setBitmap(bitmap);
            } else {
                item = new HuChannelLogoData(null, channelTripleId, null, 125, 50, bitmap);
                addItem(channelTripleId, item);
            }

            return item.getBitmap();
        } else {
            cursor.close();
        }
        _requestUrlDownload(null, channelTripleId, 125, 50);
        return null;
    }

    /**
     * Scans the HuRp channel list for the entry with matching service, transport stream and
     * network ids and starts one download thread for its logo URL. If nothing matches, the
     * returned item has no URL, is not pooled and no thread starts.
     */
    private HuChannelLogoData _requestUrlDownload(Handler receiverHandler, HuServiceTripleId channelTripleId, int width,
            int height) {
        HuChannelLogoData item = null;

        if ((width <= 0) || (height <= 0)) {
            return null;
        }
        item = new HuChannelLogoData(receiverHandler, channelTripleId, null, width, height, null);

        int sid = item.getTripleid().getSvcId();
        int tid = item.getTripleid().getTsId();
        int oid = item.getTripleid().getOnId();

        HuRp rp = HuRp.getInstance();
        if(rp == null) {
            return null;
        }

        for (int i = 0, mi = rp.getRpChannelListSize(); i < mi; i++) {
            ChannellistVO._Channel channel = rp.getRpChannelItem(i);
            if(channel != null) {
                if ((channel.SVCID == sid) && (channel.TSID == tid) && (channel.ONID == oid)) {
                    item.setUrl(channel.LogoUrl);
                    addItem(item.getTripleid(), item);
                    Log.i(TAG, "MSG_REQUEST_CHANNEL_LOGO_URL: " + item.getUrl());
                    new Thread(new ChLogoDownloadThread(item)).start();
                    break;
                }
            }
        }
        return item;
    }

    private HuError addItem(HuServiceTripleId logliveTripleIdo, HuChannelLogoData item) {
        mChLogoPool.put(logliveTripleIdo, item);
        return HuError.ERR_OK;
    }

    /**
     * One thread per download; it updates the shared item in place, so callers already holding it
     * see the bitmap and status change.
     */
    private class ChLogoDownloadThread implements Runnable {
        private static final String TAG = "ChLogoDownloadThread";
        private final HuChannelLogoData mItem;

        public ChLogoDownloadThread(HuChannelLogoData item) {
            mItem = item;
        }

        @Override
        public void run() {
            Log.i(TAG, "urlStr = " + mItem.getUrl());
            String urlPath = mItem.getUrl();
            if(urlPath == null) {
                return;
            }
			// Scaled to the item's width and height; a null result marks the logo as not existing
			// below.
			Bitmap bitmap = BitmapUtil.resizeThumbBitMapByURL(urlPath, mItem.getWidth(), mItem.getHeight());
            Message message = null;
            if (bitmap != null) {
                mItem.setBitmap(bitmap);
                mItem.setStatus(HuChannelLogoData.CHANNEL_LOGO_STATE_RECEIVED);

                // Add data to local DB
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Stored as JPEG at quality 100; later database lookups decode this copy, not the
                // original download.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                ContentValues values = new ContentValues();

                values.put("LogoUrl", urlPath);
                values.put("ONID", mItem.getTripleid().getOnId());
                values.put("TSID", mItem.getTripleid().getTsId());
                values.put("SVCID", mItem.getTripleid().getSvcId());
                values.put("data", byteArray);
                // Locks the manager so this open, insert and close cannot overlap a getItem that
                // is using mDb.
                synchronized (HuChannelLogoManager.this) {
                    mDb = mDbHelper.getWritableDatabase();
                    mDb.insert(mDbTableName, "null", values);
                    mDb.close();
                }
                Log.i(TAG, "ChLogoDownloadThread - CHANNEL_LOGO_STATE_RECEIVED - " + mItem.getTripleid().getSvcId()
                        + ", " + mItem.getTripleid().getTsId() + ", " + mItem.getTripleid().getOnId());
            } else {
                mItem.setStatus(HuChannelLogoData.CHANNEL_LOGO_STATE_NOT_EXIST);
                Log.i(TAG, "ChLogoDownloadThread - CHANNEL_LOGO_STATE_NOT_EXIST - " + mItem.getTripleid().getSvcId()
                        + ", " + mItem.getTripleid().getTsId() + ", " + mItem.getTripleid().getOnId());
            }
            // Sent for both outcomes, so the receiver must read the item's status to tell success
            // from failure; the Bitmap-only getItem passes no handler and gets no message.
            Handler receiverHndler = mItem.getReceiverHandler();
            if (receiverHndler != null) {
                message = receiverHndler.obtainMessage();
                // event code telling the receiver that a channel logo has been handled
                message.what = 838860802;

                receiverHndler.sendMessage(message);
            }

        }

    }

    private class ChanneLogoDbHelper extends SQLiteOpenHelper {

        public ChanneLogoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Columns match the ContentValues written by the download thread and the data column
            // read by getItem.
            db.execSQL("CREATE TABLE " + mDbTableName
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, LogoUrl TEXT, ONID INTEGER, " + "TSID INTEGER, "
                    + "SVCID INTEGER," + " data BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE");
            onCreate(db);
        }

    }

}
