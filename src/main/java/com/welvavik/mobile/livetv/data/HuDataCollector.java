/*
 * Android service that runs data-collection requests one at a time on its own HandlerThread.
 * onCreate starts the thread and binds a handler to its looper. Each onStartCommand posts a
 * message holding the start ID. The handler compares msg.obj with the HuDataType constants for
 * event, server list and service, and runs the matching worker synchronously on that thread.
 * onBind returns null, so the service cannot be bound, and START_STICKY asks the system to restart
 * it after it is killed.
 */
package com.welvavik.mobile.livetv.data;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;

public class HuDataCollector extends Service {

    /**
     * Assigned in onCreate, which the system calls before any onStartCommand, so mHandler is
     * non-null when messages are posted.
     */
    private volatile Looper mLooper;
    private volatile HuDataCollectorHandler mHandler;


    @Override
    public void onCreate() {
        super.onCreate();

        HandlerThread tMessageThread = new HandlerThread("DataCollector", Thread.MAX_PRIORITY);
        tMessageThread.start();

        // getLooper blocks until the new thread has prepared its looper, so the handler can be
        // built right after start.
        mLooper = tMessageThread.getLooper();
        mHandler = new HuDataCollectorHandler(mLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only arg1 is set and obj stays null, so runObject matches no type for this message and
        // it reaches Handler's default handling.
        Message msg = mHandler.obtainMessage();
        msg.arg1 = startId;
        mHandler.sendMessage(msg);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Data Collector Runnables
     */
    private class HuRunnableGetService implements Runnable {
        /**
         * Set true by the constructor; runObject calls run only while it is true.
         */
        private boolean mbIsValid;

        public HuRunnableGetService() {
            setValid(true);
        }

        @Override
        public void run() {

        }

        public boolean isValid() {
            return this.mbIsValid;
        }

        public void setValid(boolean mbIsValid) {
            this.mbIsValid = mbIsValid;
        }
    }

    private class HuRunnableGetServerList implements Runnable {
        private boolean mbIsValid;

        public HuRunnableGetServerList() {
            setValid(true);
        }

        @Override
        public void run() {

        }

        public boolean isValid() {
            return this.mbIsValid;
        }

        public void setValid(boolean mbIsValid) {
            this.mbIsValid = mbIsValid;
        }
    }

    private class HuRunnableGetEvent implements Runnable {
        private boolean mbIsValid;

        public HuRunnableGetEvent() {
            setValid(true);
        }

        @Override
        public void run() {

        }

        public boolean isValid() {
            return this.mbIsValid;
        }

        public void setValid(boolean mbIsValid) {
            this.mbIsValid = mbIsValid;
        }
    }

    /**
     * Handler, used for receiving messages
     */
    private class HuDataCollectorHandler extends Handler {
        private final String TAG = "HuDataCollectorHandler";

        public HuDataCollectorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "Handler Message : " + msg.toString());
            // ERR_OK means a worker type matched; any other message falls through to the base
            // Handler, whose handleMessage does nothing.
            if (runObject(msg) == HuError.ERR_OK) {
                return;
            }
            super.handleMessage(msg);
        }


        private HuError runObject(Message msg) {
            HuError result = HuError.ERR_FAIL;

            // Identity comparison works because each enum constant is a single instance;
            // eDataType_Max, null and non-enum objects all yield ERR_FAIL.
            if (msg.obj == HuDataType.eDataType_Event) {
                HuRunnableGetEvent worker = new HuRunnableGetEvent();

                if (worker.isValid()) {
                    worker.run();
                }
                return HuError.ERR_OK;
            } else if (msg.obj == HuDataType.eDataType_ServerList) {
                HuRunnableGetServerList worker = new HuRunnableGetServerList();

                if (worker.isValid()) {
                    worker.run();
                }
                return HuError.ERR_OK;
            } else if (msg.obj == HuDataType.eDataType_Service) {
                HuRunnableGetService worker = new HuRunnableGetService();

                if (worker.isValid()) {
                    worker.run();
                }
                return HuError.ERR_OK;
            }

            return result;
        }
    }

}
