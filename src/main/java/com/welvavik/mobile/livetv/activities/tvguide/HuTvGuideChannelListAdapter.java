/*
 * Supplies the guide's channel list rows from the shared channel list manager, for one channel
 * group fixed at construction. Count and items are read from the manager on each call, so the list
 * follows whatever the manager holds. Each row is inflated fresh: when a normal logo exists it
 * uses a logo layout with number and name in one text view, otherwise a two-text layout. The
 * service handle set through setSelectedPosition decides which row gets the selected text colour.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.widget.HuTextView;

import java.text.DecimalFormat;

public class HuTvGuideChannelListAdapter extends BaseAdapter {

    private class HuTvGuideChannelListAdapterItem {
        public HuTvGuideChannelListAdapterItem(TextView serviceNumberTextView, TextView serviceNameTextView, ImageView serviceIconImageView) {
            super();
            this.serviceNumberTextView = serviceNumberTextView;
            this.serviceNameTextView = serviceNameTextView;
            this.serviceIconImageView = serviceIconImageView;
        }

        public TextView serviceNumberTextView;
        public TextView serviceNameTextView;
        public ImageView serviceIconImageView;
    }

    DecimalFormat mDecimalFormat = new DecimalFormat("0000");
    Context mContext;
    LayoutInflater mInflater;
    HuChlistMgr mChlistMgr;
    /**
     * Matched case-insensitively in getView; null highlights no row.
     */
    String mCurSelectedSvcHandle = null;
    boolean mHasChannelLogo = true;
    HuChannelListGroup mGroupType;
    ImageView imgView;
    HuTvGuideChannelListAdapterItem item;

    TextView textView_Name;

    public HuTvGuideChannelListAdapter(Context context, HuChannelListGroup groupType) {
        mGroupType = groupType;
        mChlistMgr = HuActivity.getChlistMgr();
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
       // Read live from the manager. After the manager's data changes, notifyDataSetChanged makes
       // the list ask again.
       return mChlistMgr.getServiceCount(mGroupType);
    }

    @Override
    public Object getItem(int position) {
        return mChlistMgr.getServiceItem(mGroupType, position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String chNum = null;
        String chName = null;

        HuServiceItemData svcItem = mChlistMgr.getServiceItem(mGroupType, position);

        if(svcItem == null) {
            Log.e(null, "svcItem == null");
            // Hands back convertView unchanged, which may be null.
            return convertView;
        }

        chNum = svcItem.getLcn_String();
        chName = svcItem.getChannelName();

        int textColor = mContext.getResources().getColor(R.color.mobileapp_tvguide_channellist_item_text);

        // e.g. a selected handle "abc" matches a service handle "ABC".
        if(svcItem.getSvcHandle().equalsIgnoreCase(mCurSelectedSvcHandle)) {
            textColor = mContext.getResources().getColor(R.color.mobileapp_tvguide_channellist_item_text_selected);
        }

        // Both bitmaps are looked up by the service's triple id in the shared logo data.
        Bitmap normalLogo = HuActivity.getLogoData().getNormalLogo(svcItem.getTripleId());
        Bitmap selectedLogo = HuActivity.getLogoData().getSelectedLogo(svcItem.getTripleId());

        BitmapDrawable normalDrawable = null;
        BitmapDrawable selectedDrawable = null;
        StateListDrawable stateListDrawable = null;

        
        boolean hasLogo;
        if(normalLogo == null && normalLogo == null) {
            hasLogo = false;
        } else {
            hasLogo = true;
            normalDrawable = new BitmapDrawable(normalLogo);
            selectedDrawable = new BitmapDrawable(selectedLogo);

            // States are matched in the order added, so pressed and focused use the selected
            // bitmap and the empty state set is the fallback.
            stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, selectedDrawable);
            stateListDrawable.addState(new int[] {android.R.attr.state_focused}, selectedDrawable);
            stateListDrawable.addState(new int[] { }, normalDrawable);
        }

        View view = null;

        // A new row is inflated on every call rather than reusing convertView.
        if(hasLogo) {
            view = mInflater.inflate(R.layout.mobileapp_tvguide_channel_list_item_logo, null);

            TextView textView = (TextView)view.findViewById(R.id.mobileapp_tvguide_channel_list_item_textView);
            HuTextView.init(null, textView);
            textView.setTextColor(textColor);
            // e.g. number "101" and name "News" show as "101 News".
            textView.setText(chNum + " " + chName);

            ImageView imgView = (ImageView)view.findViewById(R.id.mobileapp_tvguide_channel_list_item_imageView);
            imgView.setImageDrawable(normalDrawable);
        } else {
            view = mInflater.inflate(R.layout.mobileapp_tvguide_channel_list_item, null);

            TextView textView_Num = (TextView)view.findViewById(R.id.mobileapp_tvguide_channel_list_item_textView_channelnumber);
            TextView textView_Name = (TextView)view.findViewById(R.id.mobileapp_tvguide_channel_list_item_textView_channelname);

            HuTextView.init(null, textView_Num);
            HuTextView.init(null, textView_Name);
            
            textView_Num.setTextColor(textColor);
            textView_Name.setTextColor(textColor);

            textView_Num.setText(chNum);
            textView_Name.setText(chName);
        }
        return view;
    }

    public  String getSelectedPosition() {
        return  mCurSelectedSvcHandle;
    }

    /**
     * Takes a service handle, not a position. notifyDataSetChanged makes the list rebuild its rows
     * so the colour change appears.
     */
    public void setSelectedPosition(String svcHandle) {
        mCurSelectedSvcHandle = svcHandle;
        notifyDataSetChanged();
    }
}
