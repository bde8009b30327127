/*
 * Keeps the Woon server items, saves them through a SaveWoonManager file and updates them from
 * remote-access client events. Items come from the saved file via loadSavedWoonList, or are added
 * when an event answers the ID currently being registered. Other events update host, port, status
 * and reachability on items with the same ID. A timer started with startTimer re-queries each
 * polled item about every 20 seconds. Every event ends with refreshData, which sorts mList by ID
 * and passes it to the base class, and destoryList clears the items and stops the timer before the
 * base cleanup.
 */
package com.caltelix.data.woon;

import com.pelvezo.mxlib.ra.RAC;
import com.pelvezo.mxlib.ra.data.rac.WID_CONNECTION_DATA;
import com.pelvezo.mxlib.ra.event.rac.RaClientEventParam;
import com.caltelix.App;
import com.caltelix.data.BaseObject;
import com.caltelix.data.BaseServerList;
import com.caltelix.save.SaveWoonData;
import com.caltelix.save.SaveWoonManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Woon 서버 Item을 관리함
 */
public class WoonServerList extends BaseServerList implements RAC.EventRaClient{
	
	//Item Array List
	ArrayList<BaseObject> mList = new ArrayList<BaseObject>();
	
	/**
	 * Orders items by String.compareTo on ID, ascending, so "10" sorts before "9".
	 */
	private final orderComparator mComparator = new orderComparator();

	/**
	 * Set by startTimer and cleared by endTimer, so it is null whenever no polling runs.
	 */
	Timer mTimer;
	TimerTask mTask;
	
	public boolean LOAD_WOON_ID = false;
	
	private final SaveWoonManager mSaveManager;
	
	/**
	 * Custom Binary Comparator 사용
	 *
	 */
    public class orderComparator implements Comparator<BaseObject> {
        @Override
        public int compare(BaseObject obj0, BaseObject obj1) {
            return obj0.ID.compareTo(obj1.ID); //오름차순  
        }
    }  
	
    
    /**
     * Woon 에서 등록된 Event를 Timer를 이용하여 확인
     */
	public void startTimer(){
		mTask = new TimerTask() {
			
			@Override
			public void run() {
				// Walks mList on every tick. An item whose checkTime is 0 is never polled, and any
				// positive value counts up by one each second.
				for(int i=0; i<mList.size(); i++ ){
					WoonServer item = (WoonServer)mList.get(i);
					if(item.checkTime > 0){
						item.checkTime++;
						// Starting from 1, the 20th tick raises the counter to 21, so a query is
						// sent and the counter goes back to 1. That gives one queryWoonId about
						// every 20 seconds per item.
						if(item.checkTime > 20){
							item.checkTime = 1;
							App.common.woonManager.queryWoonId(item.ID);
						}
					}
				}
			}
		};
		
		mTimer = new Timer();
		// The first run comes after one second, then one run every second on the Timer's own
		// thread.
		mTimer.schedule(mTask, 1000, 1000);
	}
	
	/**
	 * Both fields are checked for null and then set to null, so a second call, or a call before
	 * startTimer, does nothing.
	 */
	public void endTimer(){
		
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		
		if(mTask != null){
			mTask.cancel();
			mTask = null;
		}
	}
	
    @Override
    public void destoryList(){
    	if(mList != null){
    		mList.clear();
    	}
    	// Stops polling so the task no longer queries IDs of the items just cleared.
    	endTimer();
    	
    	super.destoryList();
    }
    
    
    public WoonServerList(){
    	super(1);
    	ID = "$WOON$";
    	
    	// The manager reads any existing file in its constructor, so loadSavedWoonList can read
    	// entries straight after this.
    	mSaveManager = new SaveWoonManager(App.common.internalPath+"Savedwoon.ser");
    	// Registers this list to receive onRaClientEvent callbacks.
    	WoonManager.addEventRaClient(this);
    }

    
    /**
     * 이름/비빌번호/Pin Code를 지정하여 woon 서버 정보 Item을 생성함.
     * @param woonId PIN Code
     * @param name Item 이름
     * @param password  비밀번호
     * @return
     */
    public WoonServer makeWoonServer(String woonId, String name, String password){
    	
    	WoonServer item = new WoonServer();
    	item.ID = woonId;
    	item.name = name;
    	item.password = password;
    	item.serverType = 1;
    	item.itemType = 1;
    	// A value of 0 keeps the timer from ever polling this item.
    	item.checkTime = 0;  //invalid time status
    	
    	App.common.woonManager.queryWoonId(woonId);
    	
    	return item;
    }
    
    
    /**
     * Saved 에 저장된  WOON List 를 UI 목록에 복원함.
     */
    public void loadSavedWoonList(){
    	if(mSaveManager != null){
    		int size = mSaveManager.getStackSize();
    		if(size > 0){
    			for(int i=0; i<size; i++){
    				SaveWoonData data= mSaveManager.peek(i);
    				if(data != null){
    					WoonServer item = new WoonServer();
    		        	item.ID = data.pin_code;
    		        	item.name = data.desc;
    		        	item.password = data.password;
    		        	item.serverType = 1;
    		        
    		        	// A value of 1 turns on timer polling, and each restored item is also
    		        	// queried once right away.
    		        	item.checkTime = 1; 
    		        	App.common.woonManager.queryWoonId(data.pin_code);
            		    
    		        	mList.add(item);
    				}
            	}
    		}
    	}
    }
    
	
    /**
     * Saved 된 WOON List 에 특정 WOON Server의 비밀번호를 업데이트 함.
     * @param pin_code
     * @param newPassword
     */
    public WoonServer changeWoonServer(String pin_code, String newPassword) {
    	for (int i = 0; i < list.size(); ++i) {
			WoonServer itemData = (WoonServer)list.get(i);

			// pin_code is used as a regular expression that must match the whole ID. Only the
			// first hit is changed and saved, and the method returns null when nothing matches.
			if (itemData != null && itemData.ID.matches(pin_code) ) {
				itemData.password = newPassword;
				mSaveManager.changeObj(itemData);
    	
				return itemData;
			}
		}
		return null;
	}

    
    /**
     * Woon Server List에서 등록된 pin_code 의 아이템을 List 에서 삭제함
     * @param pin_code 삭제할 항목의 PIN Code
     */
    public void removeWoonServer(String pin_code) {
    	if(list != null){
	    	for (int i = 0; i < list.size(); ++i) {
				WoonServer itemData = (WoonServer)list.get(i);
	
				// Uses the same whole-ID regular-expression match, and each matching entry is also
				// removed from the save file by pin_code.
				if (itemData != null && itemData.ID.matches(pin_code) ) {
					
					mList.remove(i); //woon
					//remove local list
					mSaveManager.removeObj(pin_code);
				}
			}
    	}
	}
    
    
    public boolean checkWoonServerExist(String pin_code)
	{
		if(list != null){
	    	for (int i = 0; i < list.size(); ++i) {
				WoonServer itemData = (WoonServer)list.get(i);
	
				// Unlike the change and remove methods, this compares the ID with plain equals.
				if (itemData != null && itemData.ID.equals(pin_code) ) {
					return true;
				}
			}
    	}
		return false;
	}
    
    @Override
    public void refreshData(){
    	// Runs after every event, so the base class always receives the list in ID order.
    	Collections.sort(mList, mComparator);
    	super.setArrayList(mList);
    }

    
    /**
     * Device Event로 받은 woon 관련 정보를 List에 추가
     */
	@Override
	public void onRaClientEvent(RaClientEventParam param) {
		if(param.wcd_data != null){
			WID_CONNECTION_DATA cd = param.wcd_data;
			
			
			// A non-null checkRegisterID means a registration is pending. Only an event for that
			// exact wid is used, and any other event just re-sorts the list.
			if(App.common.woonManager.checkRegisterID != null)
			{
				if (App.common.woonManager.checkRegisterID.equals(cd.wid))
				{
					if (cd.status != 2) //Status 2: NotExist wid
					{
						WoonServer item = new WoonServer();
						item.ID = cd.wid;
						item.name = cd.desc;
						item.host = cd.public_addr;
						item.port = cd.public_port;
						item.idStatus = cd.status;
						item.reachable = cd.reachable;
						
						//Woon Status Timer를 On 함
						item.checkTime = 1; 
						item.serverType = 1;
						
						mList.add(item);
						
						// push first drops any saved entry whose pin_code equals this wid, so
						// registering the same wid again does not repeat it in the file.
						mSaveManager.push(cd);
						
					}
				}
			}else
			{
			    //List의 정보를 갱신
				for (int i = 0; i < mList.size(); i++)
				{
					// With no registration pending, each item whose ID equals the wid takes the
					// new connection data and restarts polling from 1.
					WoonServer item = (WoonServer)mList.get(i);
			    	String cdid = cd.wid;
				    if (item.ID.equals(cdid))
					{
						
				    	item.host = cd.public_addr;
				    	item.port = cd.public_port;
				    	item.idStatus = cd.status;
						item.reachable = cd.reachable;
				    	item.checkTime = 1; 
						item.serverType = 1;
						
					}
				}
			}
			
			refreshData();
		}
	}
}
