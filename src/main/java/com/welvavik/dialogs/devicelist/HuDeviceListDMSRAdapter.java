/*
 * Adapter behind the DMS dialog. It keeps only items whose manufacturer matches one fixed name,
 * ignoring case, and shows each as a title row with the IP beneath. setDMSRList rebuilds the
 * internal list from a map and Refresh only redraws, so callers load first and then refresh.
 */
package com.welvavik.dialogs.devicelist;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.widget.HuTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HuDeviceListDMSRAdapter extends BaseAdapter {

    private final ArrayList<HuDMSRItem> mDMSRArrayList = new ArrayList<HuDMSRItem>();
    private Activity mActivity = null;

    public HuDeviceListDMSRAdapter(Activity _activity) {
        mActivity = _activity;
    }

    public void setDMSRList(HashMap<String, HuDMSRItem> aDMSRList) {
        mDMSRArrayList.clear();
        // Null values and items with a null manufacturer are skipped, and order follows the
        // HashMap's iteration, so positions can differ between loads.
        for (Iterator<Map.Entry<String, HuDMSRItem>> it = aDMSRList.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, HuDMSRItem> entry = it.next();
            HuDMSRItem item = entry.getValue();
            if(item == null) {
                continue;
            }
            
            String manufacturer = item.getManufacturer();
            if(manufacturer != null && manufacturer.equalsIgnoreCase("PELVEZO")){
                mDMSRArrayList.add(item);
            }
            
        }
    }

    public void Refresh(){
        this.notifyDataSetChanged();
    }
    
    public void setListView(ListView _listView) {
        _listView.setAdapter(this);
    }

    @Override
    public int getCount() {
        return mDMSRArrayList.size();
    }

    @Override
    public Object getItem(int _position) {
        return mDMSRArrayList.get(_position);
    }

    @Override
    public long getItemId(int _position) {
        return _position;
    }

    @Override
    public View getView(int _position, View _convertView, ViewGroup _parent) {
        View _view = _convertView;
        
        // A recycled row is reused, and only a fresh one is inflated from the constructor's
        // activity.
        if (_view == null) {
            LayoutInflater _layoutInflater = mActivity.getLayoutInflater();
            _view = _layoutInflater.inflate(R.layout.hudialog_dlnadevicelist_view_adapter, null);
        }

        HuDMSRItem _item = (HuDMSRItem) getItem(_position);
        if(_item != null) {
            String _title = _item.getName();
            String _ip    = _item.getIp();

            Log.i(null, "MXLIB_DEVICE_LIST : " + _item.toString());
                
            TextView _textTitle = (TextView) _view.findViewById(R.id.hudialog_dlnadevicelist_view_adapter_thumbnail_title);
            TextView _textSubTitle = (TextView) _view.findViewById(R.id.hudialog_dlnadevicelist_view_adapter_thumbnail_sub_title);
            
            _textSubTitle.setText(_ip);
            
            // A title containing a space is cut before its last space and ellipsized at the end,
            // so "Living Room TV" shows as "Living Room". A single-word title shows whole.
            if(_title.contains(" ")){
                _textTitle.setText(getFriendlyName(_title));
                _textTitle.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                _textTitle.setText(_title);
            }

            HuTextView.init(null, _textTitle);
        }
        return _view;
    }
    
    /**
     * lastIndexOf removes only the final word, so "A B C" becomes "A B". Callers check for a space
     * first, since with none the index -1 would make substring throw.
     */
    private String getFriendlyName(String _title){
        return _title.substring(0, _title.lastIndexOf(" "));   
    }

}
