/*
 * Shows the renderers of App.common.mRendererList in a dialog and reports the one the user taps.
 * showDialog stores the activity and calls show, whose first run triggers onCreate. onCreate
 * builds the window, finds the ListView, wires an adapter to the shared list, makes the first
 * renderer current when none is set, and hooks clicks. A tap records the position, passes the
 * device's fields to the selected listener and closes the dialog, while add/remove events reload
 * and redraw the list.
 */
package com.welvavik.dialogs.devicelist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvezo.mxlib.common.data.core.DEVICE_TINY;
import com.pelvezo.mxlib.dlna.DMC;
import com.pelvezo.mxlib.dlna.data.dmc.event.DeviceAddRemoveParam;
import com.welvavik.dialogs.HuDialog;
import com.welvavik.mobile.livetv.R;
import com.caltelix.App;
import com.caltelix.dlna.DmcService;

/**
 * Picks a renderer from the shared App.common.mRendererList. It listens for device add/remove
 * events from onCreate until destroyDialog or cancel.
 */
public class HuDeviceListDMRDialog extends HuDialog implements DMC.EventDeviceAddRemove {

    private Activity               mActivity            = null;
    private HuDeviceListDMRAdapter             mRendererAdapter  = null;
    private ListView                               mListView            = null;
    
    private HuOnDeviceListSelectedListener rendererSelectedListener = null;

    public HuDeviceListDMRDialog(Context context) {
        super(context);
    }

    /**
     * Use this instead of show: setConfigure runs inside the first show and builds the adapter
     * from mActivity, so the activity must be stored beforehand.
     */
    public void showDialog(Activity _activity) {
        mActivity = _activity;
        super.show();
    }

    public void destroyDialog() {
        removeHandlerByDlnaService();
        super.dismiss();
    }

    @Override
    public void cancel() {
        removeHandlerByDlnaService();
        super.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, because Android refuses feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.hudialog_dlnadevicelist_view);

        // getControlByXml must run first, since setConfigure and setControlEvent both use
        // mListView.
        getControlByXml();
        setConfigure();
        setControlEvent();

        addHandlerByDlnaService();
        super.onCreate(savedInstanceState);
    }

    public void getControlByXml() {
        
        // Xml 에서 ListView 정보를 가져 온다.
        mListView = (ListView) findViewById(R.id.hudialog_dlnadevicelist_view_listview);
        TextView titleview = (TextView) findViewById(R.id.hudialog_dlnadevicelist_view_texttitleview);

    }

    public void setControlEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
                mRendererAdapter.setSelectRenderer(_position);
                onListItemClick(_position);
            }
        });
    }

    public void setConfigure() {

        mRendererAdapter = new HuDeviceListDMRAdapter(mActivity);
        
        // Adapter 에 RendererList를 설정한다.
        mRendererAdapter.setRendererList(App.common.mRendererList);
        mRendererAdapter.setListView(mListView);
        
        // 선택된 item 이 없으면 첫번째 item을 선택 한다.
        if(App.common.dlnaStatus.szRendererUdn == null) {
            // The list is reloaded before index 0 is read, and if getDevice(0) returns null the
            // current renderer stays unset.
            App.common.mRendererList.reload();
            DEVICE_TINY _device = App.common.mRendererList.getDevice(0);
            if(_device != null) {
                App.common.dlnaStatus.setCurrentRenderer(_device.szName, _device.szUDN);
            }
        }
        
        // 리스트가 표시되도록 한다.
        mRendererAdapter.Refresh();

    }
    
    private String getIPAddress(String _locationURL) {

        if(_locationURL == null) return "";
        
        int _schemeEnd = _locationURL.indexOf("://");
        int _pathStart = _locationURL.indexOf('/', _schemeEnd < 0 ? 0 : _schemeEnd + 3);
        String _ipAddress = _pathStart < 0 ? _locationURL : _locationURL.substring(0, _pathStart);
        
        if (_ipAddress.indexOf("http://") >= 0) {
            _ipAddress = _ipAddress.substring("http://".length());
        }
        if (_ipAddress.indexOf("https://") >= 0) {
            _ipAddress = _ipAddress.substring("https://".length());
        }

        return _ipAddress;
    }
    
    private void onListItemClick( int _position ) {

        DEVICE_TINY _device = mRendererAdapter.getDevice(_position);
        
        System.gc();

        // The listener gets the IP from getIPAddress and the model text from the device's
        // toString. With no listener or no device, nothing is reported but the dialog still
        // closes.
        if (rendererSelectedListener != null && _device != null) {
            rendererSelectedListener.onSelected( _position,
                                                 _device.nDeviceType,
                                                 _device.szName,
                                                 _device.szUDN,
                                                 this.getIPAddress(_device.szLocationURL),
                                                 _device.szManufacturerName,
                                                 _device.toString() );
        }
        destroyDialog();
    }

    public void setRendererSelectedListener(HuOnDeviceListSelectedListener _listener) {
        rendererSelectedListener = _listener;
    }


    /**
     * Method : 서비스로부터 데이터가 왔을때의 Handler를 추가함
     * Method : addHandlerByDlnaService
     */
    private void addHandlerByDlnaService() {
        DmcService dmcService = App.common.dmcService;
        DmcService.addEventDeviceAddRemove(this);
    }

    /**
     * Method : 서비스로부터 데이터가 왔을때의 Handler를 제거함
     * Method : removeHandlerByDlnaService
     */
    private void removeHandlerByDlnaService() {
        DmcService dmcService = App.common.dmcService;
        DmcService.removeEventDeviceAddRemove(this);
    }

    //////////////////////////////////////////////////////////////
    // EventParser Proc
    //////////////////////////////////////////////////////////////
    public void onDeviceAddRemove(DeviceAddRemoveParam parameter) {
      // Runs on each add/remove event while registered, reloading the shared renderer list through
      // the adapter and redrawing.
      mRendererAdapter.Refresh();
    }

}
