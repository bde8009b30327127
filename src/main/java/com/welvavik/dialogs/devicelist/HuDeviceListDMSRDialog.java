/*
 * Shows a dialog that lists DLNA media servers and renderers so the user can pick one device.
 * refresh rebuilds the list from the server list held by HuDlna and the renderer list held by
 * App.common. It runs once on creation and again each time DmcService reports a device added or
 * removed. The dialog registers for those events in onCreate and unregisters when cancelled or
 * destroyed. A tap passes the chosen item's details to the selection listener and closes the
 * dialog. mActivity is set by showDialog and read when onCreate builds the adapter.
 */
package com.welvavik.dialogs.devicelist;

import android.app.Activity;
import android.content.Context;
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
import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.mobile.livetv.R;
import com.caltelix.App;
import com.caltelix.data.dlna.DlnaRendererList;
import com.caltelix.data.dlna.DlnaServer;
import com.caltelix.data.dlna.DlnaServerList;
import com.caltelix.dlna.DmcService;

import java.util.HashMap;

public class HuDeviceListDMSRDialog extends HuDialog implements DMC.EventDeviceAddRemove {
    private Activity mActivity;
    private ListView mListView;
    private HuDeviceListDMSRAdapter mDmsrAdapter;
    /**
     * Keyed by getIp(), so entries with the same key collapse into one row; in refresh renderers
     * are added after servers, so a renderer replaces a server with the same key.
     */
    private final HashMap<String, HuDMSRItem> mDMSRList = new HashMap<String, HuDMSRItem>();
    private HuOnDeviceListSelectedListener dmsrSelectedListener;
    private HuOnDeviceListUpdatedListener dmsrUpdatedListener;

    public HuDeviceListDMSRDialog(Context context) {
        super(context);
    }

    public void showDialog(Activity activity) {
        mActivity = activity;
        super.show();
    }

    /**
     * Unregisters first so later add/remove events no longer call refresh on this instance after
     * it is dismissed.
     */
    public void destroyDialog() {
        removeHandlerByDlnaService();
        dismiss();
    }

    /**
     * Touching outside or pressing back cancels the dialog; the device callback is unregistered
     * here as well.
     */
    @Override
    public void cancel() {
        removeHandlerByDlnaService();
        super.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Window features must be requested before setContentView, which the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.hudialog_dlnadevicelist_view); 

        // Order matters: getControlByXml finds mListView, which setConfigure hands to the adapter
        // and setControlEvent attaches the click listener to; registering for device events last
        // means no event can call refresh before the adapter exists.
        getControlByXml();
        setConfigure();
        setControlEvent();
        addHandlerByDlnaService();
        
        super.onCreate(savedInstanceState);
    }

    // 컨트롤러 정의
    public void getControlByXml() {
        mListView = (ListView)findViewById(R.id.hudialog_dlnadevicelist_view_listview);
        TextView titleView = (TextView)findViewById(R.id.hudialog_dlnadevicelist_view_texttitleview);
        titleView.setText(R.string.str_select_device_id);
    }

    // 컨트롤 이벤트 설정
    public void setControlEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    // 설정
    public void setConfigure() {
        // Built from mActivity, which is null unless showDialog was used; refresh fills the
        // adapter before the list view is attached.
        mDmsrAdapter = new HuDeviceListDMSRAdapter(mActivity);
        refresh();
        mDmsrAdapter.setListView(mListView);
    }

    public void addItem(HuDMSRItem item) {
        // put replaces any item already stored under the same IP.
        mDMSRList.put(item.getIp(), item);
    }

    // 리스트뷰 리플레시
    private void refresh() {
        // Reloads both source lists, then rebuilds the map; servers with no ip and renderers with
        // no location URL are skipped. The count sent to the updated listener is taken after key
        // collisions, e.g. three servers plus two renderers, one sharing a server's IP, gives 4.
        DlnaServerList serverList = HuDlna.getInstance().getDlnaServerList();
        serverList.refreshData();

        DlnaRendererList rendererList = App.common.mRendererList;
        rendererList.reload();

        // Clearing is what removes devices that have disappeared since the last refresh.
        mDMSRList.clear();
        for (int iter = 0; iter < serverList.getCount(); iter++) {
            DlnaServer item = (DlnaServer) serverList.getItem(iter);
            if ( item != null && item.ip != null ) {
                addItem(new HuDMSRItem(item));
            }
        }
        for (int iter = 0; iter < rendererList.getCount(); iter++) {
            DEVICE_TINY item = rendererList.getDevice(iter);
            if ( item != null && item.szLocationURL != null ) {
                addItem(new HuDMSRItem(item));
            }
        }

        if (dmsrUpdatedListener != null) {
            dmsrUpdatedListener.onUpdated(mDMSRList.size());
        }

        // The adapter gets this same map instance, then redraws.
        mDmsrAdapter.setDMSRList(mDMSRList);
        mDmsrAdapter.Refresh();
    }

    /**
     * If getItem returns null no callback is made, but the dialog still closes.
     */
    private void onListItemClick(int position) {
        HuDMSRItem item = (HuDMSRItem)mDmsrAdapter.getItem(position);

        System.gc();
        if( dmsrSelectedListener != null && item != null ) {
            dmsrSelectedListener.onSelected(position, item.getServerType(), item.getName(), item.getUdn(), item.getIp(),
                    item.getManufacturer(), item.getModelname());
        }

        destroyDialog();
    }

    public void setRendererSelectedListener(HuOnDeviceListSelectedListener dmsrSelectedListener) {
        this.dmsrSelectedListener = dmsrSelectedListener;
    }

    public void setHuOnDeviceListUpdatedListener(HuOnDeviceListUpdatedListener dmsrUpdatedListener) {
        this.dmsrUpdatedListener = dmsrUpdatedListener;
    }
    
    // add - dlna callback
    private void addHandlerByDlnaService() {
        DmcService dmcService = App.common.dmcService; 
        
        // Registered through a static method on DmcService; events arrive at onDeviceAddRemove on
        // this instance.
        DmcService.addEventDeviceAddRemove(this);
    }
    
    // remove - dlna callback
    private void removeHandlerByDlnaService() {
        DmcService dmcService = App.common.dmcService; 
        
        DmcService.removeEventDeviceAddRemove(this);
    }
    
    @Override
    public void onDeviceAddRemove(DeviceAddRemoveParam param) {
        refresh();
    }
}
