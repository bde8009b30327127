/*
 * Lists HuDMSRItem values by name in the shared device-row layout. setDMSRList copies every value
 * of a map into an internal list and replaces what was there. Refresh only redraws, so callers
 * load with setDMSRList and then call Refresh.
 */
package com.welvavik.dialogs.devicelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavik.mobile.livetv.R;
import com.welvavik.widget.HuTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HuDeviceListDMSAdapter extends BaseAdapter  {

    private final ArrayList<HuDMSRItem> mDMSRArrayList = new ArrayList<HuDMSRItem>();
    private       Activity              mActivity      = null;

    public HuDeviceListDMSAdapter(Activity _activity) {
        mActivity = _activity;
    }

    public void setDMSRList(HashMap<String, HuDMSRItem> aDMSRList) {
        mDMSRArrayList.clear();
        // Row order follows the HashMap's iteration order, not the order items were put in, so
        // positions can shift between loads.
        for (Iterator<Map.Entry<String, HuDMSRItem>> it = aDMSRList.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, HuDMSRItem> entry = it.next();
            HuDMSRItem item = entry.getValue();
            String name = item.getName();
            mDMSRArrayList.add(item);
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
        HuDMSRItem _item = (HuDMSRItem) getItem(_position);
        // getItem throws for a position outside the list, so this branch is reached only for a
        // null value copied from the map.
        if (_item == null) {
            return null;
        }

        View _view = _convertView;
        // A recycled row is reused, and only a fresh one is inflated from the constructor's
        // activity.
        if (_view == null) {
            LayoutInflater _layoutInflater = mActivity.getLayoutInflater();
            _view = _layoutInflater.inflate(R.layout.hudialog_dlnadevicelist_view_adapter, null);
        }

        TextView _textView = (TextView) _view.findViewById(R.id.hudialog_dlnadevicelist_view_adapter_thumbnail_title);
        _textView.setText(_item.getName());
        HuTextView.init(null, _textView);

        return _view;

    }

}
