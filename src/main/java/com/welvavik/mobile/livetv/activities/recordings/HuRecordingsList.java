/*
 * Activity that lists recordings in a grid grouped by programme, channel or day of week. onCreate
 * selects the programme grouping, loads its list from the shared media-contents manager and builds
 * the draw manager. onResume re-highlights the current tab and asks the manager for a fresh list,
 * passing mEvtHandler, whose cases handle the progress and completion messages. Tab clicks change
 * the grouping and queue a redraw message, so every redraw runs on the handler. An item click
 * either shows a toast or sends a playback message and closes the screen.
 */
package com.welvavik.mobile.livetv.activities.recordings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.type.HuVideoType;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.media.HuMediaContentsMgr;
import com.welvavik.mobile.livetv.data.media.HuMediaItem;
import com.welvavik.mobile.livetv.data.media.HuRecordingsListGroup;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import java.util.List;

public class HuRecordingsList extends HuActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnTouchListener{

    private String TAG ="HuRecordingsActivity";

    /**
     * List for the current grouping. It is replaced on every redraw and is read once by the draw
     * manager's constructor to seed the adapter.
     */
    private List<HuMediaItem> mRecordingsList;
    
    private HuRecordingsDrawMgr mHuRecordingsDrawMgr;
    /**
     * Selected grouping. It starts as Programme in onCreate, is changed only by tab clicks, and is
     * read by onResume, onTouch and redrawListView.
     */
    private HuRecordingsListGroup mCurrnetRecordingsListGroup;

    public List<HuMediaItem> getRecordingsList() {
        return mRecordingsList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobileapp_recorings_layout);
        // Grouping and list are both set before the draw manager is created, because its
        // constructor reads getRecordingsList to build the adapter.
        mCurrnetRecordingsListGroup = HuRecordingsListGroup.eRecordingsGroup_Programme;
        mRecordingsList = HuMediaContentsMgr.getInstance()
                .getRecordingType(mCurrnetRecordingsListGroup);
        
        mHuRecordingsDrawMgr = new HuRecordingsDrawMgr(this);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // The tab highlight is reapplied on each resume. The list itself refreshes later, when the
        // completion message reaches mEvtHandler.
        mHuRecordingsDrawMgr.selectActionbarButton(mCurrnetRecordingsListGroup);
        HuMediaContentsMgr.getInstance().requestMediaListToSTB(mEvtHandler);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();

    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        // Called before super.onStop, while the activity is still in its started state.
        HuMediaContentsMgr.getInstance().removeEventPureBrowseResponseForRecordings();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        
    }

    /**
     * Fetches the list for the current grouping from the manager again instead of reordering the
     * old one, then draws it. An empty result shows the no-recordings layout.
     */
    private void redrawListView() {
        mRecordingsList = HuMediaContentsMgr.getInstance()
                .getRecordingType(mCurrnetRecordingsListGroup);

        mHuRecordingsDrawMgr.drawRecordingsUI(mCurrnetRecordingsListGroup, mRecordingsList);
    }

    @Override
    public void onClick(View v) {

        // The tab's layout id and its text id both select the same grouping.
        switch (v.getId()) {
            case R.id.actionbar_ll_recordings_programme:
            case R.id.actionbar_tv_recordings_programme:
                mCurrnetRecordingsListGroup = HuRecordingsListGroup.eRecordingsGroup_Programme;
                mHuRecordingsDrawMgr.selectActionbarButton(mCurrnetRecordingsListGroup);

                // redraw from the stored recordings
                mEvtHandler.sendEmptyMessage(989855747);
                break;
            case R.id.actionbar_ll_recordings_channel:
            case R.id.actionbar_tv_recordings_channel:
                mCurrnetRecordingsListGroup = HuRecordingsListGroup.eRecordingsGroup_Channel;
                mHuRecordingsDrawMgr.selectActionbarButton(mCurrnetRecordingsListGroup);

                // The redraw is queued rather than called directly, so it runs on a later pass of
                // the handler's message loop.
                mEvtHandler.sendEmptyMessage(989855747);
                break;
            case R.id.actionbar_ll_recordings_day_of_week:
            case R.id.actionbar_tv_recordings_day_of_week:
                mCurrnetRecordingsListGroup = HuRecordingsListGroup.eRecordingsGroup_DayOfWeek;
                mHuRecordingsDrawMgr.selectActionbarButton(mCurrnetRecordingsListGroup);
                
                mEvtHandler.sendEmptyMessage(989855747);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.actionbar_ll_recordings_programme:
            case R.id.actionbar_tv_recordings_programme:
                return mCurrnetRecordingsListGroup == HuRecordingsListGroup.eRecordingsGroup_Programme;
            case R.id.actionbar_ll_recordings_channel:
            case R.id.actionbar_tv_recordings_channel:
                return mCurrnetRecordingsListGroup == HuRecordingsListGroup.eRecordingsGroup_Channel;
            case R.id.actionbar_ll_recordings_day_of_week:
            case R.id.actionbar_tv_recordings_day_of_week:
                return mCurrnetRecordingsListGroup == HuRecordingsListGroup.eRecordingsGroup_DayOfWeek;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        HuMediaItem mediaItem = mHuRecordingsDrawMgr.getMediaItem(position);

        if ( mediaItem.isDTCP() ) {
            showToast(this, getString(R.string.str_mesg_5678_id));
        } else if ( mediaItem.getVideoType() == HuVideoType.eVideoType_HD
                && !HuLiveTvSettings.getInstance().isSupportedHdChannel(mediaItem.getContentUri())) {
            showToast(this, getString(R.string.str_mesg_5267_id));
        } else {
            // request playback of the selected recording
            HuMessage.sendMessage(mHuActivityHandler, 285212704, 0, 0,
                    mediaItem.getItemId());
            finish();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity. Message
     * codes other than the three handled below are ignored.
     */
    private final Handler mEvtHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "Handler Message : " + msg.toString());
            switch(msg.what) {
                // browse response of recordings completed
                case 989855745: {
                    Log.d(TAG, "RecordingsList is completed");

                    // Runs before redrawListView, which reads the list back from the same manager
                    // by grouping.
                    HuMediaContentsMgr.getInstance().saveRecordingsList();
                    redrawListView();
                }
                break;

                // browse response of recordings in progress
                case 989855746: {
                    // Progress is only logged; the grid changes only on completion or an explicit
                    // redraw.
                    Log.d(TAG, "RecordingsList is progressing");
                }
                break;

                // redraw from the stored recordings
                case 989855747: {
                    redrawListView();
                }
                break;

            }
        }
    };
}
