/*
 * Feeds a ListView from a DlnaRendererList and shows each DEVICE_TINY's szName in the shared
 * device-row layout. setRendererList must come before setListView, because attaching the adapter
 * makes the ListView ask getCount, which reads the list. Refresh reloads the list and then
 * redraws. setSelectRenderer stores a position and also redraws.
 */
package com.welvavik.dialogs.devicelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvezo.mxlib.common.data.core.DEVICE_TINY;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.widget.HuTextView;
import com.caltelix.data.dlna.DlnaRendererList;

public class HuDeviceListDMRAdapter extends BaseAdapter  {
    private       DlnaRendererList mRendererList = null;
    private final String           mCurRendererName = null;
    private final String           mCurRendererUdn  = null;
    private int                    mSelectPosition = 0;
    private Activity               mActivity = null;

    public HuDeviceListDMRAdapter(Activity _activity) {
        mActivity = _activity;
    }
    
    public String getCurrentUdn() {
        return mCurRendererUdn;
    }
    public String getCurrentName() {
        return mCurRendererName;
    }

    public void setSelectRenderer(int _position) {
        mSelectPosition = _position;
        notifyDataSetChanged();
    }
    
    public int getSelectPosition() {
        return mSelectPosition;
    }
    
    public void setListView(ListView _listView) {
        _listView.setAdapter(this);
    }

    public DEVICE_TINY getDevice(int _position) {
        return mRendererList.getDevice(_position);
    }

    // 서버에서 MediaDevice List 를 다시 읽어 들이는 Method
    public void Refresh(){
        // reload runs before notifyDataSetChanged so that the redraw reads the reloaded count and
        // devices.
        mRendererList.reload();
        this.notifyDataSetChanged();
    }
    
	public void setRendererList(DlnaRendererList mRendererList) {
		this.mRendererList = mRendererList;
	}
	
	public DlnaRendererList getRendererList() {
		return mRendererList;
	}

    @Override
    public int getCount() {
        return mRendererList.getCount();
    }

    @Override
    public Object getItem(int _position) {
        return mRendererList.getDevice(_position);
    }

    @Override
    public long getItemId(int _position) {
        return _position;
    }

    @Override
    public View getView(int _position, View _convertView, ViewGroup _parent) {
        View _view = _convertView;
        
        // A recycled row from the ListView is reused. Only a fresh row is inflated, and that needs
        // the activity passed to the constructor.
        if (_view == null) {
            LayoutInflater _layoutInflater = mActivity.getLayoutInflater();
            _view = _layoutInflater.inflate(R.layout.hudialog_dlnadevicelist_view_adapter, null);
        }

        DEVICE_TINY item = (DEVICE_TINY) getItem(_position);

        // For a null device the row is returned untouched, so a recycled row keeps the name it
        // showed before.
        if(item != null) {
            Log.i(null, "MXLIB_DEVICE_LIST : " + item.toString());
                
            TextView _textView = (TextView) _view.findViewById(R.id.hudialog_dlnadevicelist_view_adapter_thumbnail_title);
            _textView.setText(item.szName);
            HuTextView.init(null, _textView);
        }
        return _view;
    }

}
