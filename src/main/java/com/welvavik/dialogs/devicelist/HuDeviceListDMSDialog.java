/*
 * Shows media servers from HuDlna's server list in a dialog and reports the one the user taps. On
 * first show, onCreate finds the views and makes a HuDeviceListDMSRAdapter. refresh then rebuilds
 * mDMSRList from the server list, and the map is copied into the adapter, which keeps only one
 * manufacturer, and redrawn. Device add/remove events repeat that rebuild, copy and redraw, and a
 * tap hands the item's fields to the selected listener and closes the dialog.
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

import com.pelvezo.mxlib.dlna.DMC;
import com.pelvezo.mxlib.dlna.data.dmc.event.DeviceAddRemoveParam;
import com.welvavik.app.activity.HuActivity;
import com.welvavik.dialogs.HuDialog;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.mobile.livetv.R;
import com.caltelix.App;
import com.caltelix.data.dlna.DlnaServer;
import com.caltelix.data.dlna.DlnaServerList;
import com.caltelix.dlna.DmcService;

import java.util.HashMap;

public class HuDeviceListDMSDialog extends HuDialog implements DMC.EventDeviceAddRemove {

    /**
     * Keyed by IP, so two servers reporting the same IP leave only the one added last.
     */
    private final HashMap<String, HuDMSRItem> mDMSRList = new HashMap<String, HuDMSRItem>();

    private Activity                                mActivity             = null;
    private HuDeviceListDMSRAdapter                 mDmsrAdapter         = null;
    private ListView                                mListView             = null;

    private HuOnDeviceListSelectedListener dmsrSelectedListener = null;
    private HuOnDeviceListUpdatedListener  dmsrUpdatedListener  = null;

    public HuDeviceListDMSDialog(Context context) {
        super(context);
    }

    /**
     * setConfigure reads mActivity during the first show, so the activity is stored before show is
     * called.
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
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature comes before setContentView, since Android refuses feature requests
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.hudialog_dlnadevicelist_view);

        // getControlByXml must run before setConfigure and setControlEvent, which both use
        // mListView.
        getControlByXml();
        setConfigure();
        setControlEvent();

        addHandlerByDlnaService();
        super.onCreate(savedInstanceState);
    }

    /**
     * A dialog closed by back or a touch outside stops taking device events until it is shown
     * again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        addHandlerByDlnaService();
    }

    @Override
    protected void onStop() {
        removeHandlerByDlnaService();
        super.onStop();
    }

    public void getControlByXml() {
        
        // Xml 에서 ListView 정보를 가져 온다.
        mListView = (ListView) findViewById(R.id.hudialog_dlnadevicelist_view_listview);
        // This lookup goes through HuDialog.findViewById, which passes the title to
        // HuTextView.init before its text is set here.
        TextView _title = (TextView) findViewById(R.id.hudialog_dlnadevicelist_view_texttitleview);
        _title.setText(R.string.str_select_device_id);

    }

    public void setControlEvent() {
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
                onListItemClick(_position);
            }
        });

    }

    public void setConfigure() {

        mDmsrAdapter = new HuDeviceListDMSRAdapter(mActivity);
        // The adapter is attached while still empty, and the setListItem and Refresh calls below
        // fill it and redraw it.
        mDmsrAdapter.setListView(mListView);

        // 미디어서버 검색을 시작 한다.
        refresh();
        
        // 얻어온 데이터를 List에 적용 시킨다.
        setListItem(mDMSRList);
        
        // 리스트가 표시되도록 한다.
        mDmsrAdapter.Refresh();

    }

    public int getDmsrListSize() {
        return (mDMSRList != null) ? mDMSRList.size() : 0;
    }

    public void addItem(HuDMSRItem _item) {
        // An item with a null IP would be stored under a null key; refresh skips such servers
        // before calling this.
        mDMSRList.put(_item.getIp(), _item);
    }

    public void setListItem(HashMap<String, HuDMSRItem> _dmsr_list) {
        mDmsrAdapter.setDMSRList(_dmsr_list);
    }

    public void refresh() {

        // When HuDlna has no instance yet, it is initialised with the current HuActivity before
        // its server list is read.
        if( HuDlna.getInstance() == null) {
            Log.e(null, "HuDlna.getInstance() is null");
            HuDlna.init(HuActivity.getCurrentHuActivity());
        }
        
        DlnaServerList dlnaMediaServerList = HuDlna.getInstance().getDlnaServerList();
        dlnaMediaServerList.refreshData();

        // The map is cleared before refilling, so servers no longer in the refreshed list drop
        // out.
        mDMSRList.clear();
        for (int i=0; i < dlnaMediaServerList.getCount(); i++) {
        	DlnaServer dlnaServer = (DlnaServer) dlnaMediaServerList.getItem(i);
            if( dlnaServer == null || dlnaServer.ip == null ) continue;
            addItem( new HuDMSRItem(dlnaServer) );
        }
        
        // The updated listener hears only about a non-empty result, and the count is of distinct
        // IPs, which can exceed what the adapter shows after its manufacturer filter.
        if (dmsrUpdatedListener != null && mDMSRList.size() > 0){
            dmsrUpdatedListener.onUpdated(mDMSRList.size());
        }
    }
    
    private void onListItemClick( int _position ) {
        HuDMSRItem _item = (HuDMSRItem) mDmsrAdapter.getItem(_position);
        
        System.gc();

        // With no listener or no item, nothing is reported but the dialog still closes.
        if (dmsrSelectedListener != null && _item != null) {
            dmsrSelectedListener.onSelected( _position,
                                             _item.getServerType(),
                                             _item.getName(),
                                             _item.getUdn(),
                                             _item.getIp(),
                                             _item.getManufacturer(),
                                             _item.getModelname() );
        }
        
        destroyDialog();
    }

    public void setDeviceListSelectedListener(HuOnDeviceListSelectedListener _listener) {
        dmsrSelectedListener = _listener;
    }
    
    public void setHuOnDeviceListUpdatedListener(HuOnDeviceListUpdatedListener _listener) {
		this.dmsrUpdatedListener = _listener;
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
        // Rebuilds mDMSRList, notifies the updated listener and redraws the shown list.
        refresh();
        // refresh alone leaves the adapter untouched; this copy and the Refresh call below are
        // what make the shown list change.
        setListItem(mDMSRList);
        mDmsrAdapter.Refresh();
    }

}
