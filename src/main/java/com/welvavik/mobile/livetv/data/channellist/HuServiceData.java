/*
 * Holds the channel list as a Hashtable of HuServiceItemData keyed by service handle, and hands it
 * out as a list sorted by channel number, then by name. It also persists channels in two files on
 * external storage. One is the raw channel-list XML, reloaded through HuPullParser into the
 * activity's service data. The other is a sequence of length-prefixed JSON records written by
 * saveToJsonFile and read back by loadData. getXmlFromSavedFile, saveXmlToFile and the JSON
 * methods are synchronized on the instance.
 */
package com.welvavik.mobile.livetv.data.channellist;

import android.os.Environment;

import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.data.HuDataBase;
import com.welvavik.mobile.livetv.data.HuDataItemBaseObject;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HuServiceData<E> extends HuDataBase {
	private static final String TAG = "HuServiceData";
	private static final String SAVE_JSON_FILE_PATH = Environment.getExternalStorageDirectory() + "/pelvezo/servicedata.hmx";
	
    private static final String SAVE_XML_FILE_PATH = Environment.getExternalStorageDirectory() + "/pelvezo/invokechannel.xml";
    
    public static final int SAVE_TYPE_XML = 0;
    public static final int SAVE_TYPE_JSON = 1;

	/**
	 * Load_Filter bits use bits 0 to 19 and Load_MASK flags bits 20 to 27, so the two groups do
	 * not overlap and can be ORed; Load_FILTER_MASK_ALL sets all 28 bits.
	 */
	public static final int Load_FILTER_MASK_ALL			= 0x0FFFFFFF;

	public static final int Load_MASK_LoadToInsert		    = 0x00200000;			//insert flag
	public static final int Load_MASK_LoadToUpdate		    = 0x00100000;			//Update flag 
	public static final int Load_MASK_ALL					= 0x0FF00000;			//ALL flags .

	public static final int Load_Filter_None				= 0x00000000;	
	public static final int Load_Filter_STREAMINFO			= 0x00000001;
	public static final int Load_Filter_NAME				= 0x00000002;
	public static final int Load_Filter_LCN				    = 0x00000004;
	public static final int Load_Filter_TSINFO				= 0x00000008;
	public static final int Load_Filter_TYPE				= 0x00000010;
	public static final int Load_Filter_SVCINDEX			= 0x00008000;
	public static final int Load_Filter_ALL				    = 0x000FFFFF;	
    
	private final Hashtable<String, HuServiceItemData> mServiceHash = new Hashtable<String, HuServiceItemData>();
	
	/**
	 * Orders by LCN ascending, then by channel name through the default-locale Collator; with LCN
	 * 5 "Beta" and 5 "Alpha", Alpha comes first, and an LCN 3 entry precedes both.
	 */
	private static Comparator<HuServiceItemData> HuServiceItemDataComparator = new Comparator<HuServiceItemData>() {
		private final Collator collator = Collator.getInstance();
	    public int compare(HuServiceItemData data1, HuServiceItemData data2) {   
	        int lcn1 = data1.getLcn();
	        int lcn2 = data2.getLcn();
	            
	        if( lcn1 > lcn2) {    
	            return 1; 
	        }else if(lcn1 < lcn2) {    
	            return -1; 
	        }else {   
	        	return collator.compare(data1.getChannelName(), data2.getChannelName());
	        }   
	    };
	};
	
	public ArrayList<HuServiceItemData> getServiceList(HuChannelListGroup serviceCategory){
		ArrayList<HuServiceItemData> mList = (ArrayList<HuServiceItemData>)getList();
		return mList; 
	}

	@Override
	public HuError run() {
		return HuError.ERR_OK;
	}

	@Override
	public ArrayList<?> getList() {
		// Builds a new list from the map's values and sorts it on every call, so callers get a
		// snapshot and changing the list does not change the map.
		ArrayList<HuServiceItemData> mList = new ArrayList<HuServiceItemData>(mServiceHash.values());
		Collections.sort(mList, HuServiceItemDataComparator);
		return mList;
	}

	@Override
	public HuDataItemBaseObject getItemByIndex(int index) {
		// Each call rebuilds and sorts the whole list, so the index refers to LCN order at the
		// time of the call; an index outside 0 to size minus 1 returns null.
		synchronized (mServiceHash) {
			ArrayList<?> list = getList();
			if(index < 0 || index >= list.size()){
				return null;
			}
			return (HuDataItemBaseObject) list.get(index);
		}
	}
	
	public HuServiceItemData getItemByHandle(String handle){
		return mServiceHash.get(handle);
	}
	
	public HuServiceItemData putItem(HuServiceItemData item){
		// A null item is ignored. Otherwise this returns the entry previously stored under the
		// same handle, or null. Hashtable throws NullPointerException if the handle is null.
		if(item == null){
			return null;
		}
		return mServiceHash.put(item.getSvcHandle(), item);
	}
	
	public int size(){
		return mServiceHash.size();
	}
	
	public void clear(){
		mServiceHash.clear();
	}
	
	/**
	 * Deletes only the XML file; the JSON file stays. Returns false if there was no file or
	 * deletion failed.
	 */
	public static boolean removeSavedFile(){
        File file = new File(SAVE_XML_FILE_PATH);
        
        if(file != null){
            return file.delete();
        }
		return false;
	}
	
	/**
	 * Only SAVE_TYPE_XML loads anything. The XML goes to HuPullParser with a null target, so it
	 * fills the activity's service data; a missing file gives null xml, which leaves that data
	 * unchanged.
	 */
	public void loadFromSavedFile(int mode){
	    if(mode == SAVE_TYPE_XML){
	        long startTime;
            startTime = System.currentTimeMillis();

            String xml = getXmlFromSavedFile();
            
            Log.d(null, "pure loadXml time:" + (System.currentTimeMillis() - startTime));
            
            HuPullParser.loadToServiceData(xml, null);
	    }
	}
	
	/**
	 * Reads the file in chunks of up to 1024000 bytes, appending each chunk decoded with the
	 * default charset. Reading stops at end of stream or once the bytes read reach the file
	 * length. A missing file or a read error returns null.
	 */
	private synchronized String getXmlFromSavedFile() {
	    File file = new File(SAVE_XML_FILE_PATH);
	    
	    if(!file.exists()){
	        return null;
	    }
	    
	    FileInputStream fis = null;
	    String xml;
        try {
            fis = new FileInputStream(file);
    
            xml = new String();
            long fileSize = file.length();
            long currentReadingFileSize = 0;
            boolean drainRead  = false;
            byte[] buf = new byte[1024000];
            while(!drainRead) {
                int retByteVal = fis.read(buf);
                if(retByteVal==-1) {
                    break;
                }
                currentReadingFileSize += Math.abs(retByteVal);
                
                Log.d(null, "" + currentReadingFileSize +"/"+ fileSize);
                
                if(currentReadingFileSize >= fileSize){
                    drainRead=true;
                }
                
                xml = xml + new String(buf, 0, retByteVal);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                fis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xml;
	}
	
	/**
	 * Replaces the XML file with the given text, then marks the list as saved in settings and
	 * records today's date as the update date. A null xml changes nothing. A write error is only
	 * printed, and the settings are still updated.
	 */
	public synchronized void saveXmlToFile(String xml){
	    String time;
        String dataLength;
	    
	    if(xml == null)
	        return;
	    
	    File file = new File(SAVE_XML_FILE_PATH);
	    try {
	        file.getParentFile().mkdirs();
	        if(file.exists())
	        {
	            file.delete();
	        }
	        file.createNewFile();
	    }catch(IOException e){
	        e.printStackTrace();
	    }
	    
	    FileOutputStream fos = null;
	    try{
	        fos = new FileOutputStream(file);
	    }catch(FileNotFoundException e){
	        e.printStackTrace();
	        return;
	    }
	    
	    try{
	        byte[] buf = xml.getBytes();
	        
            HuDateTime dateTime = new HuDateTime();
	        time = "<savetime>" + dateTime.getDateString();
	        time += ("_");
	        time += dateTime.getTimeString().replaceAll(":", "-"); 
            time += "</savetime>"; 
            dataLength = "<data_length>" + Integer.toString(buf.length).toString();
            dataLength += "</data_length>";
            
            Log.d(null, "time = " + time);
            Log.d(null, "dataLength = " + dataLength);
	        
	        fos.write(buf);
	        fos.flush();
	    }catch(IOException e){
	        e.printStackTrace();
	    }

	    try{
	        fos.close();
	    }catch(IOException e){
	        e.printStackTrace();
	    }
	    
	    HuLiveTvSettings.getInstance().setValue("DLNA_IS_CHANNELLIST_SAVED", true);
	    
	    HuDateTime dateTime = new HuDateTime();
        HuLiveTvSettings.getInstance().setValue("SETTINGS_SYSTEM_CHANNEL_LIST_UPDATE_DATE", dateTime.getDateString());
	}
	
	
	
	public void loadData(){
		loadFromJsonFile(Load_FILTER_MASK_ALL);
	}
	
	/**
	 * Reads records in saveToJsonFile's format: one byte giving a digit count, that many ASCII
	 * digits giving the JSON length, then the JSON bytes. For a 1234-byte record, the file holds
	 * the byte 4, the text 1234 and the JSON. The map is cleared first, and a missing file is
	 * created empty, so the loop reads nothing. A bad number continues from the current stream
	 * position, while an I/O or JSON error stops loading.
	 */
	private synchronized void loadFromJsonFile(int flag){
		Log.d(TAG, "loadData (+)");

		File file = new File(SAVE_JSON_FILE_PATH);
		try {
			// 파일 새로 생성
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		int nLength				= 0;
		byte Buffer[]			= null;
		JSONObject objJsonSaved = null;

		clear();

		while(true){
			try {
				nLength = fis.read();
				if(nLength<=0){
					break;
				}

				Buffer = new byte[nLength];
				if(fis.read(Buffer)<=0){
					break;
				}

				nLength = Integer.parseInt(new String(Buffer));
				Buffer = new byte[nLength];
				if(fis.read(Buffer)<=0){
					break;
				}

				String datamodel = new String(Buffer);

				// create a JSON object from the string
				objJsonSaved = new JSONObject(datamodel);

				HuServiceItemData data = null;
				synchronized(mServiceHash){
					if((Load_MASK_LoadToUpdate|flag)>0){
						data = new HuServiceItemData(objJsonSaved, (flag|Load_Filter_NAME));
						mServiceHash.put(data.getSvcHandle(), data);
					}else{
						data = new HuServiceItemData(objJsonSaved, (flag));
						mServiceHash.put(data.getSvcHandle(), data);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				continue;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}

		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Writes one record per map entry in Hashtable enumeration order; opening the FileOutputStream
	 * truncates the old file. A null entry or a write error ends the loop, keeping the records
	 * already written.
	 */
	public synchronized void saveToJsonFile(){
		HuServiceItemData saveData = null;
		Enumeration<String> keys = null;

		File file = new File(SAVE_JSON_FILE_PATH);
		try {
			// 파일 새로 생성
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		int cnt = 0;

		keys = mServiceHash.keys();
		while(true){
			if(cnt>mServiceHash.size()){
				Log.e(TAG, "saveData() cnt > mServiceHash.size()");
				break;
			}
			if(keys.hasMoreElements()){
				saveData = (HuServiceItemData) mServiceHash.get(keys.nextElement()); 
			}else{
				break;
			}
			if(saveData==null){
				break;
			}
			cnt++;
			try {
				byte[] baDataModel = saveData.toJSONObject().toString().getBytes();
				byte[] tmp = Integer.toString(baDataModel.length).toString().getBytes();
				// write(int) stores only the low byte, which holds the digit count, since a Java
				// int length has at most 10 digits.
				fos.write(tmp.length);
				fos.write(tmp);
				fos.write(baDataModel);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}

		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}
}
