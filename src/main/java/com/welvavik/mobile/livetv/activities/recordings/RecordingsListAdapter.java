/*
 * Adapter for a sticky-header grid, fed with a flat list in which non-item entries act as section
 * headers followed by their items. seperateRecordingsList splits that list into header records
 * (text plus item count) and a header-free item list. The grid library reads sections through
 * getNumHeaders and getCountForHeader and rows through getCount and getView, so every item
 * position indexes mItemList. getView fills a recycled row holder with text, flags and a thumbnail
 * loaded through Glide. drawRecordingsList rebuilds both derived lists and then notifies the grid.
 */
package com.welvavik.mobile.livetv.activities.recordings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvavik.hlib.dvbsi.type.HuVideoType;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.media.HuMediaItem;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordingsListAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

    private final static String TAG = "RecordingsListAdapter";
    private LayoutInflater minflater = null;
    /**
     * mRecordingsList keeps the flat input, while mHeaderList and mItemList are derived from it
     * and rebuilt together on every set.
     */
    private List<HuMediaItem> mRecordingsList = null;
    private List<HeaderInfo> mHeaderList = null;
    private List<HuMediaItem> mItemList = null;

    Context mcontext;

    /**
     * Starts with an empty list, which yields zero headers and zero items.
     */
    public RecordingsListAdapter(Context context) {
        this(context, new ArrayList<HuMediaItem>());
    }

    public RecordingsListAdapter(Context context, List<HuMediaItem> recordings) {
        mcontext = context;
        minflater = LayoutInflater.from(mcontext);
        setRecordingsList(recordings);
    }

    /**
     * Two passes over the flat list. Example: [H1, a, b, H2, c] gives headers [H1 with size 2, H2
     * with size 1] and items [a, b, c]. Items placed before the first header land in mItemList but
     * are not counted under any header. A null list throws.
     */
    private void seperateRecordingsList(List<HuMediaItem> recordings) {
        mHeaderList = new ArrayList<>();
        for ( HuMediaItem item : recordings ) {
            if ( !item.isItem() ) {
                HeaderInfo info = new HeaderInfo();
                info.setHeaderText(item.getProgramTitle());
                info.setSize(getHeaderSize(item, recordings));
                mHeaderList.add(info);
            }
        }

        mItemList = new ArrayList<>();
        for ( HuMediaItem item : recordings ) {
            if ( item.isItem())
                mItemList.add(item);
        }
    }

    // number of items following the given header up to the next header
    private int getHeaderSize(HuMediaItem object, List<HuMediaItem> list) {
        // Scans from just after the header's indexOf position and stops at the next header.
        // Example: in [H1, a, b, H2, c], H1 starts at 1 and breaks at 3, giving 2. H2 starts at 4,
        // which is the last index, giving 1. A header in the last position skips the loop and
        // gives 0.
        int count = 0;
        int size = list.size();
        int start = list.indexOf(object) + 1;
        int i;
        for (i = start; i < size; i++) {
            if (!list.get(i).isItem()) {
                break;
            }
            if (i == (size - 1)) {
                count = (i - start) + 1;
                return count;
            }
        }
        count = i - start;
        return count;
    }

    /**
     * Splits before storing but does not notify; callers that need the grid refreshed use
     * drawRecordingsList.
     */
    public void setRecordingsList(List<HuMediaItem> recordings) {
        seperateRecordingsList(recordings);
        this.mRecordingsList = recordings;
    }

    public void drawRecordingsList(List<HuMediaItem> recordings) {
        setRecordingsList(recordings);
        notifyDataSetChanged();
    }

    @Override
    public int getCountForHeader(int section) {
        return mHeaderList.get(section).getSize();
    }

    @Override
    public int getNumHeaders() {
        return mHeaderList.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView tvHeader;
        HeaderInfo mHeaderInfo = mHeaderList.get(position);
        if (convertView == null) {
            convertView = minflater.inflate(R.layout.mobileapp_recordings_list_item, null);
            tvHeader = (TextView) convertView.findViewById(R.id.mobileapp_recordings_tv_header);
            convertView.setTag(tvHeader);
        } else {
            tvHeader = (TextView) convertView.getTag();
        }
        tvHeader.setVisibility(View.VISIBLE);
        tvHeader.setText(mHeaderInfo.getHeaderText());

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) tvHeader.getLayoutParams();
        layoutParams.setMargins(12, ((position == 0) ? 0:25), 0,  0);
(tvHeader).setLayoutParams(layoutParams);

        return convertView;
    }

    @Override
    public int getCount() {
        // Counts items only; headers are not included.
        int count = mItemList.size();
        Log.d(TAG,"getCount : " + count);
        return count;
    }

    @Override
    public HuMediaItem getItem(int position) {
        Log.d(TAG, "getItem() position : " + position);
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.d(TAG, "getItemId() position : " + position);
        // The id is just the position. Playback uses the HuMediaItem's own getItemId instead.
        return position;
    }

    /**
     * Row holder cached in the view's tag, so recycled rows skip the findViewById lookups.
     */
    class RecordingsItemView {

        public LinearLayout recordingsItemLayout;
        public TextView titleText;
        public TextView seasonText;
        public TextView recDurationText;
        public TextView recDateText;
        public ImageView thumbnailImage;
        public ImageView watchedImage;
        public ImageView hdImage;
        public ImageView dtcpImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        RecordingsItemView recordingsItemView;
        HuMediaItem recordingItem = mItemList.get(position);

        if (v == null) {

            recordingsItemView = new RecordingsItemView();

            v = minflater.inflate(R.layout.mobileapp_recordings_list_item, null);
            v.setBackgroundResource(R.drawable.mobileapp_selector_recordings);
            
            recordingsItemView.recordingsItemLayout = (LinearLayout) v.findViewById(R.id.mobileapp_recordings_list_item_LinearLayout);
            recordingsItemView.titleText = (TextView) v.findViewById(R.id.mobileapp_recordings_tv_title);
            recordingsItemView.seasonText = (TextView) v.findViewById(R.id.mobileapp_recordings_tv_season);
            recordingsItemView.recDurationText = (TextView) v.findViewById(R.id.mobileapp_recordings_tv_rec_duration);
            recordingsItemView.recDateText = (TextView) v.findViewById(R.id.mobileapp_recordings_tv_rec_date);
            recordingsItemView.thumbnailImage = (ImageView) v.findViewById(R.id.mobileapp_recordings_iv_thumbnail);
            recordingsItemView.watchedImage = (ImageView) v.findViewById(R.id.mobileapp_recordings_iv_watched);
            recordingsItemView.hdImage = (ImageView) v.findViewById(R.id.mobileapp_recordings_iv_hd);
            recordingsItemView.dtcpImage = (ImageView) v.findViewById(R.id.mobileapp_recordings_iv_dtcp);

            v.setTag(recordingsItemView);

        } else {

            recordingsItemView = (RecordingsItemView) v.getTag();
            // Clearing the recycled thumbnail cancels its pending Glide load, so an earlier
            // request cannot later paint another row's image.
            Glide.clear(recordingsItemView.thumbnailImage);
        }

        recordingsItemView.recordingsItemLayout.setVisibility(View.VISIBLE);

        recordingsItemView.titleText.setText(recordingItem.getProgramTitle());

        // The season line is hidden when the parser returns an empty string, which happens when
        // neither episode nor season is positive.
        recordingsItemView.seasonText.setVisibility("".equalsIgnoreCase(seasonAndEpisodeParser(recordingItem.getEpisodeNo(), recordingItem.getSeasonNo())) ? View.GONE : View.VISIBLE);
        recordingsItemView.seasonText.setText(
                seasonAndEpisodeParser(recordingItem.getEpisodeNo(), recordingItem.getSeasonNo()));

        // A non-positive duration uses INVISIBLE rather than GONE, so the row keeps the space for
        // the duration text.
        recordingsItemView.recDurationText.setVisibility( recordingItem.getDuration() > 0 ? View.VISIBLE : View.INVISIBLE);
        recordingsItemView.recDurationText.setText(
                durationParser(recordingItem.getDuration()));
        recordingsItemView.recDateText.setText(
                dateParser(recordingItem.getRecordingDate()));
        recordingsItemView.thumbnailImage.setImageResource(R.drawable.ltapp_tv_rec_default);
        // Shows the unwatched icon when the watched duration is 0 and the watched icon otherwise,
        // and hides the icon entirely once isWatchedToEnd is true.
        recordingsItemView.watchedImage.setImageResource((recordingItem.getWatchedDuration() == 0)
                ? R.drawable.ltapp_tv_icon_unwatch : R.drawable.ltapp_tv_icon_watch);

        recordingsItemView.watchedImage.setVisibility(
                recordingItem.isWatchedToEnd() ? View.GONE : View.VISIBLE );

        recordingsItemView.hdImage.setVisibility((HuVideoType.eVideoType_HD == recordingItem.getVideoType()) ?
                View.VISIBLE : View.GONE);
        recordingsItemView.dtcpImage.setVisibility((recordingItem.isDTCP()) ?
                View.VISIBLE : View.GONE);

        Glide.with(mcontext).load(recordingItem.getmServiceContentThumbnail())
                .placeholder(R.drawable.ltapp_tv_rec_default)
                .error(R.drawable.ltapp_tv_rec_default)
                .into(recordingsItemView.thumbnailImage);


        return v;
    }

    /**
     * Returns an empty string for null. KK is the 0–11 hour field, so half past noon formats as
     * "00:30 PM" under the US locale.
     */
    private String dateParser(Date date) {

        String strDate = "";

        if ( date == null ) {
            return strDate;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E dd.MM.yyyy    KK:mm a", new Locale("en", "US"));
        strDate = simpleDateFormat.format(date);

        return strDate;
    }

    /**
     * Despite the parameter name, the value is treated as seconds: it is truncated to int and
     * split by 3600 and 60. Example: 3725 gives 01:02:05. Zero, negative and NaN values all fail
     * the > 0 test and return an empty string.
     */
    private String durationParser(double durationMilSec) {

        String duration = "";

        if ( !(durationMilSec > 0) ) {
            return duration;
        }

        int durationSec = (int)durationMilSec;

        int hour = durationSec / 3600;
        int min = (durationSec % 3600) / 60;
        int sec = (durationSec % 3600) % 60;

        duration = String.format("%02d:%02d:%02d", hour, min, sec);

        return duration;
    }

    /**
     * Example: episode 3 and season 2 give "Episode 03, Season 2", episode 0 and season 2 give
     * "Season 2", and both at 0 give an empty string.
     */
    private String seasonAndEpisodeParser(int episode, int season) {

        String title = (episode > 0) ? String.format("Episode %02d", episode) : "";
        title += (episode > 0 && season > 0) ? ", " : "";
        title += (season > 0) ? String.format("Season %d", season) : "";
        return title;
    }

    /**
     * One section: its title text and the number of items that follow it up to the next header.
     */
    class HeaderInfo {
        private String headerText;
        private int size;

        public HeaderInfo() {
        }

        public String getHeaderText() {
            return headerText;
        }

        public void setHeaderText(String headerText) {
            this.headerText = headerText;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    /**
     * Opens a stream on the first URL on a background thread and decodes it to a bitmap. Any
     * exception is logged and leaves the result null, in which case onPostExecute sets nothing.
     * Setting the bitmap casts mcontext to Activity, so the context must be an Activity.
     */
    class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public ImageDownloader(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e(TAG, "Error", e);
            }
            return mIcon;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {

            if ( result != null && mcontext != null ) {
                ((Activity)mcontext).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        bmImage.setImageBitmap(result);
                    }
                });
            }
        }
    }
}
