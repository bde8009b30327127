/*
 * Runs a native media server through handles from its DMS base class and answers that server's
 * scan and object-change callbacks. The usual set-up order is initDMS(SERVER_INFO), which creates
 * the server handle, then initDB, which creates the database handle, then initFileScanner, which
 * creates the scanner from both handles, registers folders, builds the virtual folder tree and
 * starts a one-shot scan; finalDMS or finalized tear these down in reverse order. During a scan,
 * scanFilterAddEvent probes each path for media, metadata and codec data, fills an ADDITEM_PROP
 * through the ex_ helpers and adds it to the database, while scanFilterRemoveEvent deletes
 * entries. The userProcess callbacks carry out renames, moves, uploads and deletions on the file
 * system. Native structs are used as malloc, then set to push Java fields, a native call through
 * getRef, get to read results back, and free.
 */
package com.pelvezo.mxlib.service;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.pelvezo.mxlib.common.Common;
import com.pelvezo.mxlib.common.data.MXDLNA_REF;
import com.pelvezo.mxlib.common.data.core.CDSOBJECT;
import com.pelvezo.mxlib.common.data.core.CDSRESOURCE;
import com.pelvezo.mxlib.common.data.core.PROTOCOLINFO;
import com.pelvezo.mxlib.common.data.file.DESC;
import com.pelvezo.mxlib.common.data.media.AVInfo;
import com.pelvezo.mxlib.common.data.media.AudioInfo;
import com.pelvezo.mxlib.common.data.media.CODEC_INFO;
import com.pelvezo.mxlib.common.data.media.ImageInfo;
import com.pelvezo.mxlib.common.data.media.MEDIA_INFO;
import com.pelvezo.mxlib.common.data.media.META_INFO;
import com.pelvezo.mxlib.common.data.media.SectionInfo;
import com.pelvezo.mxlib.common.data.media.VideoInfo;
import com.pelvezo.mxlib.common.mxLogger;
import com.pelvezo.mxlib.dlna.DMS;
import com.pelvezo.mxlib.dlna.data.dms.ADDITEM_PROP;
import com.pelvezo.mxlib.dlna.data.dms.DB_INFO;
import com.pelvezo.mxlib.dlna.data.dms.FSS_SCANDATA;
import com.pelvezo.mxlib.dlna.data.dms.FSS_SCANOPTION;
import com.pelvezo.mxlib.dlna.data.dms.REMOVE_PROP;
import com.pelvezo.mxlib.dlna.data.dms.RESOURCE;
import com.pelvezo.mxlib.dlna.data.dms.SERVER_INFO;
import com.pelvezo.mxlib.dlna.data.dms.SYSTEMFOLDER_PROPERTY;
import com.pelvezo.mxlib.dlna.data.dms.event.DmsConfiguration;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.util.EncodingUtils;

public class ServiceDMS extends DMS {
	private static final String TAG = "ServiceDMS";

	/*
	 * DMS/DB/FileScanner handle값은 0이면 유효하지 않은 handle이 됨.
	 */
	private int	dms_handle		  = 0;
	/**
	 * Native scanner reference whose ref_int is filled by fileScannerCreate; null means no scanner
	 * was set up, and both teardown paths test it before stopping or destroying the scanner.
	 */
	private MXDLNA_REF    fileScanner = null;
	/**
	 * Database handle from initDB, later passed to fileScannerCreate; zero means no database, and
	 * finalized destroys the database only when this is nonzero.
	 */
	private int hServerDB = 0;
	
	/*
	 * ServiceDMS : 생성자
	 * 실행 중인 DMS가 있으면 해제하고 handle을 초기화
	 */
	public ServiceDMS() {
		if (isStart()) {
			try {
				finalized();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		// Zero handles and a null scanner are the "not created" state that isStart and the
		// teardown guards test.
		fileScanner = null;
		dms_handle = 0;
		hServerDB = 0;
	}
	
	/*
	 * ServiceDMS : 생성자
	 * DmsConfiguration을 이용하여 DMS 제어를 위한 객체 초기화
	 */
	@Deprecated
	public ServiceDMS(DmsConfiguration configuration) {
		// Builds the server, database and scanner in one step through the private deprecated
		// initDMS and starts a scan; its boolean result is not checked here, so a failure shows
		// only in the log and in the handle fields.
		if (isStart()) {
			try {
				finalized();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		/*
		 * Config 설정
		 */
		initDMS(configuration);
		
	}
	
	
	/**
	 * finalized : 해제 함수
	 */
	@Override
	public void finalized() throws Throwable {
		// Teardown runs only while a server handle exists, so a second call, or a call on an
		// object that never started, does nothing and does not reach the base finalized.
		if (dms_handle != 0){
			if(fileScanner != null) {
				// The scanner is stopped first, then system folders are removed, then the scanner
				// is destroyed, with a 500 ms pause after each step; the database and the server
				// handle are destroyed after the scanner.
				fileScannerStopScan(fileScanner.ref_int);
				SystemClock.sleep(500);
		
				sfmRemoveAllSystemFolder();
				SystemClock.sleep(500);
		
				fileScannerDestroy(fileScanner.ref_int);
				SystemClock.sleep(500);
			}

			// The database handle is destroyed only when initDB produced one.
			if( hServerDB != 0 )
				dbDestroyHandle();

			destroyDms(dms_handle);

			// Clearing the handle makes isStart report false and turns later finalized or finalDMS
			// calls into no-ops.
			dms_handle = 0;
			fileScanner  = null;
			super.finalized();
		}
	
	}
	
	/**
	 * Requires initFileScanner to have created fileScanner, since ref_int is read without a null
	 * check; the second argument 1 is the same value systemFolderConfig logs as OneShot, and the
	 * native return code is ignored.
	 */
	public void	updateFile(){
		mxLogger.i(TAG, "Start");
		fileScannerStartScan(fileScanner.ref_int, 1);
	}
	
	
	/*
	 * Creates the DMS from the given SERVER_INFO.
	 */
	public boolean initDMS(SERVER_INFO info) {
		
		// Logs every field, creates both upload folders, fills unset ports, pushes the struct to
		// native memory and creates the server; it returns false at the first failing step,
		// leaving dms_handle zero when createDms fails.
		mxLogger.i(TAG, "==SERVER_INFO=====================");
		mxLogger.i(TAG, "FriendlyName      :%s", info.FriendlyName);
		mxLogger.i(TAG, "UDN               :%s", info.UDN);
		mxLogger.i(TAG, "SerialNumber      :%s", info.SerialNumber);
		mxLogger.i(TAG, "SortCapabilities  :%s", info.SortCapabilities);
		mxLogger.i(TAG, "SearchCapabilities:%s", info.SearchCapabilities);
		mxLogger.i(TAG, "FeatureList       :%s", info.FeatureList);
		// The assignment inside this log call replaces whatever SourceProtocolInfo the caller set
		// with the fixed list of http-get entries before it is logged and sent to the server.
		mxLogger.i(TAG, "SourceProtocolInfo:%s", info.SourceProtocolInfo = "http-get:*:audio/mpeg:*,http-get:*:audio/wav:*,http-get:*:audio/mp4:*,http-get:*:image/jpeg:*,http-get:*:video/mpeg:*,http-get:*:video/avi:*");
		mxLogger.i(TAG, "Manufacturer      :%s", info.manufacturer);
		mxLogger.i(TAG, "ManufacturerURL   :%s", info.manufacturerURL);
		mxLogger.i(TAG, "ModelName         :%s", info.ModelName);
		mxLogger.i(TAG, "ModelDescription  :%s", info.ModelDescription);
		mxLogger.i(TAG, "ModelURL          :%s", info.ModelURL);
		mxLogger.i(TAG, "DefaultCreator    :%s", info.defaultCreator);
		mxLogger.i(TAG, "Corporation       :%s", info.Corporation);
		mxLogger.i(TAG, "ModelNumber       :%s", info.ModelNumber);
		mxLogger.i(TAG, "productCode       :%s", info.productCode);
		mxLogger.i(TAG, "defaultSortCapabilities:%s", info.defaultSortCapabilities);
		mxLogger.i(TAG, "uploadPath        :%s", info.uploadPath);
		mxLogger.i(TAG, "tmpUploadPath     :%s", info.tmpUploadPath);
		
		mxLogger.i(TAG, "createPath(uploadPath):%s", info.uploadPath);
		// Both folders must exist or be creatable before the server is created; createFolder also
		// returns true when the path already names a regular file.
		if(createFolder(info.uploadPath) == false) {
			mxLogger.e(TAG, "createFolder failed in initDMS");
			return false;
		}
			
		mxLogger.i(TAG, "createPath(tmpUploadPath):%s", info.tmpUploadPath);
		if(createFolder(info.tmpUploadPath) == false) {
			mxLogger.e(TAG, "createFolder failed in initDMS");
			return false;
		}
			
		// Zero counts as "not set": a port of 0 becomes 51001 here, while a caller's nonzero value
		// such as 8200 is kept; the four defaults match the ports the deprecated initializer
		// always uses.
		if (info.upnp_port == 0)
			info.upnp_port = 51001;
		if (info.upnp_dtcp_port == 0)
			info.upnp_dtcp_port = 51003;
		if (info.webserver_port == 0)
			info.webserver_port = 51004;
		if (info.uploadserver_port == 0)
			info.uploadserver_port = 51005;
		
		mxLogger.i(TAG, "upnp_port        :%d", info.upnp_port);
		mxLogger.i(TAG, "upnp_dtcp_port   :%d", info.upnp_dtcp_port);
		mxLogger.i(TAG, "webserver_port   :%d", info.webserver_port);
		mxLogger.i(TAG, "uploadserver_port:%d", info.uploadserver_port);
		
		// set must follow malloc and come before getRef is handed over, so createDms reads the
		// Java values copied into native memory.
		info.malloc(); //Server_info malloc to allocate memory
		info.set(); //Server_info set to set memory
		
		mxLogger.i(TAG, "createDms");
		// createDms returns zero on failure; any nonzero value is the handle every later native
		// call takes.
		dms_handle = createDms(info.getRef());
		if(dms_handle == 0) {
			mxLogger.e(TAG, "createDms failed");
			return false;
		}
			
		// Reading back after creation makes the caller's SERVER_INFO hold whatever values the
		// native server left in the struct.
		info.get(); //MXDMS프레임에서 세팅된 값을 다시 읽음.
		
		return true;
	}
	
	/**
	 * Creates the base and temp folders, optionally deletes the existing database file, then
	 * stores the new handle in hServerDB; initFileScanner passes whatever hServerDB holds at that
	 * time to the scanner, so this must run first.
	 */
	public boolean initDB(DB_INFO dbInfo) {

		mxLogger.i(TAG, "createFoler(db_basePath):%s", dbInfo.db_basePath);
		if(createFolder(dbInfo.db_basePath) == false){
			mxLogger.e(TAG, "createFolder failed");
			return false;
		}
		
		mxLogger.i(TAG, "createFoler(db_tempPath):%s", dbInfo.db_tempPath);
		if(createFolder(dbInfo.db_tempPath) == false){
			mxLogger.e(TAG, "createFolder failed");
			return false;
		}
		
		// A failed delete, for a missing path or one that is not a regular file, is only a
		// warning; the handle is still created against db_path.
		if( dbInfo.db_clear )
		{
			if( DeleteDB( dbInfo.db_path ) == false ){
				mxLogger.w(TAG, "cannot delete db(%s)",dbInfo.db_path);
			}
		}
		
		dbInfo.malloc();
		dbInfo.set();

		mxLogger.i(TAG, "dbCreateHandle");
		hServerDB = dbCreateHandle(dbInfo.getRef());
		
		if(hServerDB == 0) {
			mxLogger.e(TAG, "dbCreateHandle failed");
			return false;
		}
			
		return true;
	}
	
	/**
	 * Needs dms_handle and hServerDB already set, as both go to fileScannerCreate; it returns
	 * false only when the scanner cannot be created, while per-folder registration failures and
	 * system folder errors are logged and passed over.
	 */
	public boolean initFileScanner(String[] folders, String filter, int rescan_interval_ms,  int per_interval_ms) {
	
		int rvt;
		mxLogger.i(TAG, "param:scanFolders cnt:%d filter:%s rescanIntv:%d intv/File:%d" ,
				null != folders ? folders.length : 0, filter, rescan_interval_ms, per_interval_ms);
		
		fileScanner = new MXDLNA_REF();
		
		FSS_SCANOPTION scanOption = new FSS_SCANOPTION();
		// Both timing values are copied unchanged; the deprecated initializer uses 1800000 ms (30
		// minutes) and 100 ms.
		scanOption.rescan_interval_ms = rescan_interval_ms ; /* in ms */
		scanOption.per_interval_ms    = per_interval_ms;
		scanOption.malloc();
		scanOption.set();
		
		mxLogger.i(TAG, "fileScannerCreate");
		rvt = fileScannerCreate(fileScanner, scanOption.getRef(), hServerDB,dms_handle);
		if (rvt != 0) {
			mxLogger.e(TAG, "fileScannerCreate failed(%d)", rvt);
			return false;
		}
		
		if (folders != null) {
			
			// One native scan-data struct is allocated once and reused: each pass overwrites path
			// and filter and calls set again before its ref is handed to the scanner.
			FSS_SCANDATA scanData  = new FSS_SCANDATA();
			
			scanData.malloc();
			
			int cnt = folders.length;
			for (int i=0; i<cnt; i++) {
				scanData.path   = folders[i];
				// Every folder is registered with the filter "*".
				scanData.filter = "*";
				
				// Each folder is created if missing so the scanner gets an existing directory; the
				// result is not checked and registration goes ahead either way.
				createFolder(scanData.path);
				scanData.set();
				
				mxLogger.i(TAG, 
						"fileScannerAddDirectory(ref:%d, path:%s, filter:%s) " ,
						fileScanner.ref_int, scanData.path,scanData.filter);

				rvt = fileScannerAddDirectory(fileScanner.ref_int,
													 scanData.getRef(),
													 0);
				if (rvt != 0) {
					mxLogger.e(TAG, "fileScannerAddDirectory failed(%d)", rvt);
					// A failed registration is logged and the loop moves on to the next folder.
					continue;
				}
			}
			
		}
		
		/*
		 * SystemFolder 실패해도 DMS는 동작해야 하므로 반환값은 무시함.
		 */
		systemFolderConfig();
		
		// Returns true once the scanner exists, even if no folder could be registered.
		return true;
	}
	
	/**
	 * Runs the same teardown as finalized but pauses after each step even without a scanner,
	 * destroys the database handle unconditionally, and turns a Throwable from the base finalized
	 * into false; with no server it only logs a warning and returns true.
	 */
	public boolean finalDMS(){
		
		mxLogger.i(TAG, "finalDMS");
		
		if (dms_handle != 0){
			
			if (fileScanner != null)
				fileScannerStopScan(fileScanner.ref_int);
			SystemClock.sleep(500);
			
			sfmRemoveAllSystemFolder();
			SystemClock.sleep(500);
			
			if (fileScanner != null)
				fileScannerDestroy(fileScanner.ref_int);
			SystemClock.sleep(500);
			
			dbDestroyHandle();
			SystemClock.sleep(500);
			
			destroyDms(dms_handle);
		
			// Resetting these makes isStart false and lets a later call see that nothing is
			// running.
			dms_handle 	= 0;
			fileScanner = null;
		 
			try {
				super.finalized();
			} catch (Throwable e) {
				e.printStackTrace();
				mxLogger.e(TAG, "exception occurred(%s:%s)", e.toString(), e.getMessage());
				return false;
			}
	
		} else {
			mxLogger.w(TAG, "dms_handle is null");
		}
		
		return true;
	}	
	
	/*
	 * boolean initDMS(DmsConfiguration) : deprecated
	 * 
	 */
	@Deprecated
	private boolean initDMS(DmsConfiguration configuration) { 
		
		// Folds the steps of initDMS, initDB and initFileScanner into one call driven by a
		// DmsConfiguration, with fixed device strings, ports and scan timing.
		SERVER_INFO info 	= new SERVER_INFO();
		
		mxLogger.i(TAG, "Start");

		mxLogger.i(TAG, "===DmsConfiguration==============");
		mxLogger.i(TAG, " ServerName :%s", configuration.ServerName);
		mxLogger.i(TAG, " UDN        :%s", configuration.UDN);
		mxLogger.i(TAG, " DefaultPath:%s", configuration.DefaultFolderPath);
		mxLogger.i(TAG, " DB Path    :%s", configuration.DefaultDbFolderPath);
		mxLogger.i(TAG, " SharedPath1:%s", configuration.DefaultSharedFolderPath);
		mxLogger.i(TAG, " SharedPath2:%s", configuration.DefaultSharedFolderPath2);
		mxLogger.i(TAG, " TempPath   :%s", configuration.DefaultTempFolderPath);
		// FolderPath must hold at least FolderCnt entries, because both this log loop and the
		// registration loop below index it up to FolderCnt - 1.
		for (int i=0; i<configuration.FolderCnt; i++) {
			mxLogger.i(TAG, "  .FolderPath(%d):%s", i, configuration.FolderPath[i]);
		}
		mxLogger.i(TAG, "=================================");
		
		info.FriendlyName = configuration.ServerName;
		
		info.UDN = configuration.UDN;
		
		info.SerialNumber = "Acme Sample";
		
		info.SortCapabilities = "dc:title, dc:creator, dc:date, dc:publisher, upnp:class, upnp:artist, upnp:album, upnp:genre, upnp:rating, res@size";
		
		info.SearchCapabilities = "dc:title, dc:creator, dc:date, dc:publisher, upnp:class, upnp:artist, upnp:album, upnp:genre, upnp:rating, res@size";
		
		info.FeatureList = "";
		info.SourceProtocolInfo = "http-get:*:audio/mpeg:*,http-get:*:audio/wav:*,http-get:*:audio/mp4:*,http-get:*:image/jpeg:*,http-get:*:video/mpeg:*,http-get:*:video/avi:*";
		
		info.manufacturer = "Acme corp";
		
		info.manufacturerURL = "www.acme.example";
		
		info.ModelName = "Acme Android DLNA 1.0";
		
		info.ModelDescription = "Acme Android DLNA";
		
		info.ModelURL = "www.acme.example";
		
		info.defaultCreator = "Acme creator";
		
		info.Corporation = "Acme corp";
		
		info.ModelNumber = "1.0";
		
		info.productCode = "ANDV10";
		
		info.defaultSortCapabilities = "upnp:class";
		
		// A null configured path falls back to a fixed folder under /mnt/sdcard; the same temp
		// fallback is used for tmpUploadPath and for db_tempPath below.
		if(configuration.DefaultSharedFolderPath != null)
			info.uploadPath = configuration.DefaultSharedFolderPath;
		else {
			/*Default path Must be seperated*/
			info.uploadPath = "/mnt/sdcard/acme/upload";
		}

		mxLogger.i(TAG, "createPath(uploadPath):%s", info.uploadPath);
		if(createFolder(info.uploadPath) == false) {
			mxLogger.e(TAG, "createFolder failed in initDMS");
			return false;
		}
			
		if(configuration.DefaultTempFolderPath != null)
			info.tmpUploadPath = configuration.DefaultTempFolderPath;
		else{			
			/*Default path Must be seperated*/
			info.tmpUploadPath = "/mnt/sdcard/acme/temp";
		}

		mxLogger.i(TAG, "createPath(tmpUploadPath):%s", info.tmpUploadPath);
		if(createFolder(info.tmpUploadPath) == false) {
			mxLogger.e(TAG, "createFolder failed in initDMS");
			return false;
		}
			
		// Unlike initDMS(SERVER_INFO), which keeps nonzero caller ports, these four ports are
		// always set.
		info.upnp_port = 51001;
		
		info.upnp_dtcp_port = 51003;
		
		info.webserver_port = 51004;
		
		info.uploadserver_port = 51005;
		
		mxLogger.i(TAG, "upnp_port        :%d", info.upnp_port);
		mxLogger.i(TAG, "upnp_dtcp_port   :%d", info.upnp_dtcp_port);
		mxLogger.i(TAG, "webserver_port   :%d", info.webserver_port);
		mxLogger.i(TAG, "uploadserver_port:%d", info.uploadserver_port);
		
		info.malloc(); //Server_info malloc to allocate memory
		info.set(); //Server_info set to set memory
		
		mxLogger.i(TAG, "createDms");
		dms_handle = createDms(info.getRef());
		if(dms_handle == 0) {
			mxLogger.e(TAG, "createDms failed");
		}
			
		info.get(); //MXDMS프레임에서 세팅된 값을 다시 읽음.

		DB_INFO dbInfo = new DB_INFO();
		dbInfo.type = 1;
		
		if(configuration.DefaultDbFolderPath != null)
			dbInfo.db_path = String.format("%s/dms_cds.db", configuration.DefaultDbFolderPath);
		else {
			/*Default path Must be seperated*/
			dbInfo.db_path = "/mnt/sdcard/acme/dms_cds.db";
		}
		mxLogger.i(TAG, "createFoler(db_path):%s", dbInfo.db_path);
		if(createFolder(new File(dbInfo.db_path).getParent()) == false) {
			mxLogger.e(TAG, "createFolder failed in initDMS");
			return false;
		}
		
		if(configuration.DefaultTempFolderPath != null)
			dbInfo.db_tempPath = configuration.DefaultTempFolderPath;
		else {
			/*Default path Must be seperated*/
			dbInfo.db_tempPath = "/mnt/sdcard/acme/temp";
		}
		mxLogger.i(TAG, "createFoler(db_tempPath):%s", dbInfo.db_tempPath);
		if(createFolder(dbInfo.db_tempPath) == false) {
			mxLogger.e(TAG, "createFolder failed in initDMS");
			return false;
		}
		
		dbInfo.db_name = "dms_cds.db";
		
		dbInfo.id = null;
		
		dbInfo.passwd = null;
	
		if( configuration.isDbCleanUp == true )
		{
			if( DeleteDB( dbInfo.db_path ) == false ){
				mxLogger.w(TAG, "cannot delete db(%s)",dbInfo.db_path);
			}
		}
		
		dbInfo.malloc();
		dbInfo.set();

		mxLogger.i(TAG, "dbCreateHandle");
		int hServerDB = dbCreateHandle(dbInfo.getRef());
		if(hServerDB == 0) {
			mxLogger.e(TAG, "dbCreateHandle failed in initDMS");
			return false;
		}
			
		fileScanner = new MXDLNA_REF();
		
		FSS_SCANOPTION scanOption = new FSS_SCANOPTION();
		// 1800000 ms is a 30-minute rescan interval; per_interval_ms is 100.
		scanOption.rescan_interval_ms = 1800000 /* in ms */;
		scanOption.per_interval_ms    = 100;
		scanOption.malloc();
		scanOption.set();
		
		mxLogger.i(TAG, "fileScannerCreate");
		int rvt = fileScannerCreate(fileScanner, scanOption.getRef(), hServerDB,dms_handle);
		if (rvt != 0) {
			mxLogger.e(TAG, "fileScannerCreate failed(%d)", rvt);
			return false;
		}
			
			FSS_SCANDATA scanData  = new FSS_SCANDATA();
			
			scanData.malloc();
			// Only the first FolderCnt entries are used, null entries are skipped, and every
			// registered folder gets the filter "*".
			if ((configuration.FolderPath != null) && (configuration.FolderCnt > 0)) {
				for (int i=0; i<configuration.FolderCnt; i++) {
					if(configuration.FolderPath[i] != null)
					{
						scanData.path   = configuration.FolderPath[i];
						scanData.filter = "*";
						
						createFolder(scanData.path);
						scanData.set();
						
						mxLogger.i(TAG, 
								"fileScannerAddDirectory(ref:%d, path:%s, filter:%s) : idx=%d" , 
								fileScanner.ref_int, scanData.path, scanData.filter , i);
		
						rvt = fileScannerAddDirectory(fileScanner.ref_int, 
															 scanData.getRef(), 
															 0);
						if (rvt != 0) {
							mxLogger.e(TAG, "fileScannerCreate failed(%d) : (idx=%d)", rvt ,i);
							continue;
						}
					}
				}
			}
		
		/*
		 * SystemFolder 실패해도 DMS는 동작해야 하므로 반환값은 무시함.
		 */
		systemFolderConfig();
		
		return true;
	}
	
	private boolean isStart() {
		// The server counts as started exactly when dms_handle is nonzero.
		return (dms_handle != 0) ? true : false;
	}
	
	
	/**
	 * Builds the server UDN from the Wi-Fi MAC address.
	 */
	private String makeServerUDN(Context context) {
		// Joins a fixed prefix with the Wi-Fi MAC stripped of colons, so "00:11:22:aa:bb:cc" gives
		// the prefix followed by "001122aabbcc"; it returns null when there is no WifiManager or
		// no connection info, and a fixed suffix when the MAC is null.
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		if (wifiMan == null) {
			Log.w(TAG, "getSystemService(Context.WIFI_SERVICE) is null in makeServerUDN");
			return null;
		}
		
		WifiInfo wifiInf= wifiMan.getConnectionInfo();
		
		if (wifiInf == null) {
			Log.w(TAG, "wifiMan.getConnectionInfo is null in makeServerUDN");
			return null;
		}
		
		String macAddress = wifiInf.getMacAddress();
		
		if (macAddress != null) {
			return "0E96FF2A-6771-2010-AD13-" + macAddress.replace(":", "");
		}
		
		/*
		 * MAC 주소를 얻지 못한 경우 특정 값을 반환한다.
		 */
		return "0E96FF2A-6771-2010-AD13-001e6570d9fb";
	}
	
	/**
	 * Returns true at once if the path already exists as a directory or as a regular file;
	 * otherwise it creates every missing level and returns false when a regular file blocks the
	 * way or the walk runs past the filesystem root. A null path makes the File constructor throw
	 * NullPointerException.
	 */
	private boolean createFolder(String filePath) {

		File fpath = new File(filePath);

		mxLogger.i(TAG, "createFolder(%s)", filePath);

		if (fpath.isDirectory()) {
			mxLogger.w("ServiceDMS ", " already exist dir");
			return true;
		} else if (fpath.isFile()) {
			mxLogger.w("ServiceDMS ", " already exist file");
			return true;
		} else {
			// Each failed mkdir of the target starts a climb from the target; after an ancestor is
			// created the outer loop retries the target. For target /a/b/c with only /a present:
			// mkdir /a/b/c fails, the climb creates /a/b, and the retry creates /a/b/c.
			while (fpath.mkdir() == false) {
				// Each pass walks up from the target and creates the topmost missing folder.
				File fTemp = new File(filePath);
				// mkdir fails both when the parent is missing and when the folder already exists,
				// so if creation keeps failing, for example for lack of permission, the climb goes
				// through existing folders up to the root, where getParent returns null and the
				// method returns false.
				while (fTemp.mkdir() == false) {
					if (fTemp.isFile()) {
						return false;
					}
					String nParentPath = fTemp.getParent();

					if (nParentPath == null) {
						Log.w(TAG, "fTemp.getParent return null in createFolder");
						return false;
					}
					Log.d("[FILE PATH] Parent : ", "" + nParentPath);
					fTemp = new File(nParentPath);
				}
			}

			return true;
		}
	}	
	
	/**
	 * systemFolderConfig
	 * MXDMS에 systemFolder 설정 후 파일 스캔 시작
	 *
	 * @return false if the file scan could not be started
	 */	
	private boolean systemFolderConfig() {

		// Builds Video, Music and Photo branches under the root system folder, each with an "All"
		// folder, category folders with attached sub-folder rules, and a folder view, then adds a
		// top-level folder view and starts a one-shot scan; it returns false only when the scan
		// cannot start.
		mxLogger.i(TAG, "Start");

		int nTemp = sfmGetRootSystemFolder(dms_handle, 1, 1);

		SYSTEMFOLDER_PROPERTY sfTempProp   =  new SYSTEMFOLDER_PROPERTY();	// type 11, not attached to a folder
		SYSTEMFOLDER_PROPERTY sfTempProp1  =  new SYSTEMFOLDER_PROPERTY();	// default folder
		SYSTEMFOLDER_PROPERTY sfTempProp2  =  new SYSTEMFOLDER_PROPERTY();	// Actor folder
		SYSTEMFOLDER_PROPERTY sfTempProp3  =  new SYSTEMFOLDER_PROPERTY();	// Date folder
		SYSTEMFOLDER_PROPERTY sfTempProp4  =  new SYSTEMFOLDER_PROPERTY();	// Year folder
		SYSTEMFOLDER_PROPERTY sfTempProp5  =  new SYSTEMFOLDER_PROPERTY();	// Grade folder
		SYSTEMFOLDER_PROPERTY sfTempProp6  =  new SYSTEMFOLDER_PROPERTY();	// Genre folder
		SYSTEMFOLDER_PROPERTY sfTempProp7  =  new SYSTEMFOLDER_PROPERTY();	// Folder view
		SYSTEMFOLDER_PROPERTY sfTempProp8  =  new SYSTEMFOLDER_PROPERTY();	// Composer folder
		SYSTEMFOLDER_PROPERTY sfTempProp9  =  new SYSTEMFOLDER_PROPERTY();	// Album folder
		
		int nYear;
		int nGrade;
		int nVideoPlaylist ;
		int nAudioPlaylist ;		
		int nImagePlaylist;		
		int nAudio_Year;
		int nAudio_Album;
		int nAudio_Actor;
		int nAudio_Genere;
		int nImage_Date;
		int nImage_Year;
		int nAudio_Author;
		int nVideo_Actor;
		int nVideo_Genere;
		
		// Every property struct must be allocated before sfmSetFolderProperty writes through its
		// ref.
		sfTempProp.malloc();
		sfTempProp1.malloc();
		sfTempProp2.malloc();
		sfTempProp3.malloc();
		sfTempProp4.malloc();
		sfTempProp5.malloc();
		sfTempProp6.malloc();
		sfTempProp7.malloc();
		sfTempProp8.malloc();
		sfTempProp9.malloc();
		// The Video branch uses these settings: sfTempProp1 for the branch and its category
		// folders, sfTempProp2, 4, 5 and 6 as sub-folder rules for Actor, Year, Grade and Genre,
		// and sfTempProp7 for the folder view.
		sfmSetFolderProperty(sfTempProp1.getRef(), 0, 8, 1, 1);
		sfmSetFolderProperty(sfTempProp.getRef(), 11, 8, 1, 1);
		sfmSetFolderProperty(sfTempProp2.getRef(), 6, 8, 1, 1);
		sfmSetFolderProperty(sfTempProp4.getRef(), 2, 8, 1, 1);
		sfmSetFolderProperty(sfTempProp5.getRef(), 3, 8, 1, 1);
		sfmSetFolderProperty(sfTempProp6.getRef(), 7, 8, 1, 1);
		sfmSetFolderProperty(sfTempProp7.getRef(), 12, 8, 1, 1);		
			// create system folder for Video
		nVideoPlaylist	 = sfmMakeSystemFolder(dms_handle,nTemp,"Video",sfTempProp1.getRef());
		// Each sfmMakeSystemFolder returns the handle used as parent or as the target of
		// sfmAddSubSystemFolder; handles for "All" and "Folder" folders are not kept because
		// nothing is attached to them.
		sfmMakeSystemFolder(dms_handle,nVideoPlaylist,"All video",sfTempProp1.getRef());
		nVideo_Actor     = sfmMakeSystemFolder(dms_handle,nVideoPlaylist,"Actor",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nVideo_Actor,sfTempProp2.getRef());
		nYear            = sfmMakeSystemFolder(dms_handle,nVideoPlaylist,"Year",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nYear,sfTempProp4.getRef());
		nGrade           = sfmMakeSystemFolder(dms_handle,nVideoPlaylist,"Grade",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nGrade,sfTempProp5.getRef());
		nVideo_Genere       = sfmMakeSystemFolder(dms_handle,nVideoPlaylist,"Genre",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nVideo_Genere,sfTempProp6.getRef());
		sfmMakeSystemFolder(dms_handle,nVideoPlaylist,"Folder",sfTempProp7.getRef());
 
		// The same structs are rewritten with 4 in the second argument before the Music branch, so
		// each set call must come before the make calls that read it; sfTempProp9 (Album) and
		// sfTempProp8 (Composer) are first set here.
		sfmSetFolderProperty(sfTempProp1.getRef(), 0, 4, 1, 1);
		sfmSetFolderProperty(sfTempProp2.getRef(), 6, 4, 1, 1);
		sfmSetFolderProperty(sfTempProp9.getRef(), 5, 4, 1, 1);
		sfmSetFolderProperty(sfTempProp4.getRef(), 2, 4, 1, 1);
		sfmSetFolderProperty(sfTempProp6.getRef(), 7, 4, 1, 1);
		sfmSetFolderProperty(sfTempProp8.getRef(), 8, 4, 1, 1);
		sfmSetFolderProperty(sfTempProp7.getRef(), 12, 4, 1, 1);
		
		// create system folder for Audio
		nAudioPlaylist = sfmMakeSystemFolder(dms_handle,nTemp,"Music",sfTempProp1.getRef());
		sfmMakeSystemFolder(dms_handle,nAudioPlaylist,"All music",sfTempProp1.getRef());
		nAudio_Actor   = sfmMakeSystemFolder(dms_handle,nAudioPlaylist,"Actor",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nAudio_Actor, sfTempProp2.getRef());
		nAudio_Album   = sfmMakeSystemFolder(dms_handle,nAudioPlaylist,"Album",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nAudio_Album,  sfTempProp9.getRef());
		nAudio_Year    = sfmMakeSystemFolder(dms_handle,nAudioPlaylist,"Year",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nAudio_Year,  sfTempProp4.getRef());
		nAudio_Genere  = sfmMakeSystemFolder(dms_handle,nAudioPlaylist,"Genre",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nAudio_Genere,  sfTempProp6.getRef());
		nAudio_Author  = sfmMakeSystemFolder(dms_handle,nAudioPlaylist,"Composer",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nAudio_Author,  sfTempProp8.getRef());
		sfmMakeSystemFolder(dms_handle,nAudioPlaylist,"Folder",sfTempProp7.getRef());

		// The Photo branch uses 2 in the second argument, and its Date folder takes sfTempProp3,
		// which is set only here.
		sfmSetFolderProperty(sfTempProp1.getRef(), 0, 2, 1, 1);
		sfmSetFolderProperty(sfTempProp3.getRef(), 1, 2, 1, 1);
		sfmSetFolderProperty(sfTempProp4.getRef(), 2, 2, 1, 1);
		sfmSetFolderProperty(sfTempProp7.getRef(), 12, 2, 1, 1);
		// create system folder for Photo
		nImagePlaylist = sfmMakeSystemFolder(dms_handle,nTemp,"Photo",sfTempProp1.getRef());
		sfmMakeSystemFolder(dms_handle,nImagePlaylist, "All photo",sfTempProp1.getRef());
		nImage_Date =sfmMakeSystemFolder(dms_handle,nImagePlaylist, "Date",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nImage_Date, sfTempProp3.getRef());
		nImage_Year =sfmMakeSystemFolder(dms_handle,nImagePlaylist, "Year",sfTempProp1.getRef());
		sfmAddSubSystemFolder(nImage_Year, sfTempProp4.getRef());
		sfmMakeSystemFolder(dms_handle,nImagePlaylist, "Folder",sfTempProp7.getRef());
		
		// create system folder for All items
		sfmSetFolderProperty(sfTempProp7.getRef(), 13, 0, 0, 1);	
		// sfTempProp7 was just rewritten with 13, 0, 0, 1, so this top-level folder view differs
		// from the per-branch folder views made earlier with the older settings.
		sfmMakeSystemFolder(dms_handle,nTemp,"Folder",sfTempProp7.getRef());	
		sfmSetAllFolder(0, null);		
		// 	file scanning
		mxLogger.i(TAG, "fileScannerStartScan(hndl:%d, OneShot:%d)", fileScanner.ref_int, 1);
		// The scan starts only after the folder tree exists; flag 1 is the one logged as OneShot,
		// and a nonzero return makes the method return false right away.
		int rvt = fileScannerStartScan(fileScanner.ref_int, 1);
		if (rvt != 0) {
			mxLogger.e(TAG, "fileScannerStartScan failed(%d) in systemFolderConfig", rvt);
			return false;
		}
		
		// Each struct is freed and its reference dropped once the native side has consumed the
		// settings.
		sfTempProp1.free();
		sfTempProp1 = null;
		
		sfTempProp.free();
		sfTempProp = null;
		
		sfTempProp2.free();
		sfTempProp2 = null;
		
		sfTempProp3.free();
		sfTempProp3 = null;
		
		sfTempProp4.free();
		sfTempProp4 = null;
		
		sfTempProp5.free();
		sfTempProp5 = null;
		
		sfTempProp6.free();
		sfTempProp6 = null;
		
		sfTempProp7.free();
		sfTempProp7 = null;
		
		sfTempProp8.free();
		sfTempProp8 = null;
		
		sfTempProp9.free();
		sfTempProp9 = null;

		Log.i("mxdlnaJNI", "[DMS SERVICE Init] - ");

		return true;
	}
	
	/**
	 * Deletes only a regular file; a directory or a missing path gives false with a warning, and
	 * both callers treat that as a warning only.
	 */
	protected boolean DeleteDB( String inDbPath ){
		File dbFile = new File( inDbPath );
		if( dbFile.isFile() )
			return dbFile.delete();
		else{
			mxLogger.w(TAG, "this(%s) is not file.",inDbPath );
			return false;
		}
	}

	/*--------------------------------------------------------------------------------------------------
	 * : ex_makeCategory
	 *
	 *--------------------------------------------------------------------------------------------------*/	
	private int ex_makeCategory (
			ADDITEM_PROP    pAddItemProp
			, MEDIA_INFO    pMediaInfo
			, META_INFO 	pMetaInfo
			, String searchRootPath
			, String real_path
			)
	{
		// Adds a default creator, walks the linked list of metadata sections from section_ref,
		// decodes each section's bytes and maps its TitleCmd to title, creator, tree or date
		// fields according to media_format, then sets a default date when none was found and the
		// folder path relative to the scan root; it always returns 0.
		int    section_ref;
		SectionInfo   pTempSection = null;
		byte[] buff = null;
		String strText = null;
		boolean isDateSet = false;
		String encodingType = "";

		Log.i("mxdlnaJNI", "[EngCommon ex_makeCategory] +");
		
		/*
		 * Add a default creator
		 */
		dbAddCreator(pAddItemProp.getRef(), "Sample Creator");
		// Each native db call is followed by get so the Java copy of pAddItemProp matches the
		// native struct before the next change.
		pAddItemProp.get();

		/*
		 * ID3 단부 처리
		 */
		section_ref = pMetaInfo.section_ref;
		// The list ends at a zero reference; every path through the body must move section_ref to
		// pNext_ref or the loop never ends.
		for( ; section_ref != 0; )
		{
			pTempSection = new SectionInfo(section_ref);
			
			// Sections with TitleCmd 100 produce nothing and fall through to the advance at the
			// end of the loop.
			if (pTempSection.TitleCmd == 100) {
				/*
				 * Sections with TitleCmd 100 are skipped
				 */
			} else {
				// A section without content is skipped; the advance is written out here because
				// continue bypasses the one at the end of the loop.
				if( pTempSection.Content_ref == 0 ) {
					section_ref = pTempSection.pNext_ref;
					continue;
				}
				
				// Copies nContentSize bytes of the section's content from native memory.
				buff = Common.getRefByteArray(pTempSection.Content_ref, pTempSection.nContentSize);
				
				// EncondingType 100 is decoded as EUC-KR and 200 as UTF-16LE, and any other code
				// uses the platform default charset; encodingType only feeds the log line.
				if (100 == pTempSection.EncondingType) {
					try {
						encodingType = "ISO-8859-1";
						strText = EncodingUtils.getString(buff, 0, buff.length, "EUC-KR");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (200 == pTempSection.EncondingType) {
					try {
						encodingType = "UNICODE";
						strText = new String(buff, "UTF-16LE");
						Log.w("[UNICODE] : ", ""+strText);
					} 
					catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} 
				else{
					if( buff != null ){
						encodingType = "UNKNOWN";
						strText = new String(buff);
					} else {
						encodingType = "";
						strText = null;
					}
				}
				
				Log.w("[encode : "+encodingType+"] : ", ""+strText);
				
				// For format 784 only TitleCmd 3 with a content size from 6 to 24 bytes is used,
				// and only when its first four characters parse to a year above 1000; "2012:05:17
				// 10:20:30" gives year 2012 and the stored date "2012-05-17".
				if (pMediaInfo.media_format == 784) {
					
					/*
					 * Image: section 3 gives the date when it starts with a year
					 */
					if( pTempSection.TitleCmd == 3 && ( pTempSection.nContentSize < 25) && ( pTempSection.nContentSize > 5 ) ) {
						if (strText != null) {
							int year = 0;
							try {
								year = Integer.parseInt(strText.substring(0, 4));
							} catch (NumberFormatException e) {
								year = 0;
							}
							if (year > 1000 ) {
								dbSetTreeInfo(pAddItemProp.getRef(), 5, ex_dateConvert(strText));
								pAddItemProp.get();
								isDateSet = true;
							}
						}
						else {
							Log.w(TAG, "pContentData is null in ex_makeCategory");
						}
					}
				}
				else if (pMediaInfo.media_format == 544) {

					/*
					 * Set the value of ID3
					 */
					switch ( pTempSection.TitleCmd ) {
					// For format 544: TitleCmd 1 renames the item, 2, 5 and 6 set tree codes 2, 12
					// and 10 and also add that text as a creator, 3, 4 and 7 set tree codes 3, 4
					// and 11, and 8 sets the converted date.
					case 1:
						dbChangeTitle(pAddItemProp.getRef(), strText);
						break;
					case 2:
						dbSetTreeInfo(pAddItemProp.getRef(), 2, strText);
						dbAddCreator(pAddItemProp.getRef(), strText);
						break;
					case 3:
						dbSetTreeInfo(pAddItemProp.getRef(), 3, strText);
						break;
					case 4:
						dbSetTreeInfo(pAddItemProp.getRef(), 4, strText);
						break;
					case 5:
						dbSetTreeInfo(pAddItemProp.getRef(), 12, strText);
						dbAddCreator(pAddItemProp.getRef(), strText);
						break;
					case 6:
						dbSetTreeInfo(pAddItemProp.getRef(), 10, strText);
						dbAddCreator(pAddItemProp.getRef(),	strText);
						break;
					case 7:
						dbSetTreeInfo(pAddItemProp.getRef(), 11, strText);
						break;
					case 8:
						dbSetTreeInfo(pAddItemProp.getRef(), 5, ex_dateConvert(strText));	
						isDateSet = true;
						break;
					default:
						break;
					}
					// One get after the switch refreshes the Java copy whichever case ran.
					pAddItemProp.get();
				}
				else if (pMediaInfo.media_format == 528) {
					
					/*
					 * Set the value of ID3
					 */
					
					switch ( pTempSection.TitleCmd ) {
					// For format 528: TitleCmd 1 renames, 5 and 12 both set tree code 7, 6 sets
					// the converted date, 7 and 10 set codes 4 and 3, and 8, 9 and 11 set codes
					// 12, 10 and 2 and add a creator.
					case 1:
						dbChangeTitle(pAddItemProp.getRef(), strText);
						break;
					case 5:
					case 12:
						dbSetTreeInfo(pAddItemProp.getRef(), 7, strText);
						break;
					case 6:
						dbSetTreeInfo(pAddItemProp.getRef(), 5, ex_dateConvert(strText));	
						isDateSet = true;
						break;
					case 7:
						dbSetTreeInfo(pAddItemProp.getRef(), 4, strText);
						break;
					case 8:
						dbSetTreeInfo(pAddItemProp.getRef(), 12, strText);
						dbAddCreator(pAddItemProp.getRef(), strText);
						break;
					case 9:
						dbSetTreeInfo(pAddItemProp.getRef(), 10, strText);
						dbAddCreator(pAddItemProp.getRef(),
										strText);
						break;
					case 10:
						dbSetTreeInfo(pAddItemProp.getRef(), 3, strText);
						break;
					case 11:
						dbSetTreeInfo(pAddItemProp.getRef(), 2, strText);
						dbAddCreator(pAddItemProp.getRef(), strText);
						break;
					default:
						break;
					}
					pAddItemProp.get();
				}
			}
			
			// Advances to the next section for every case that did not continue above.
			section_ref = pTempSection.pNext_ref; 
			
		}
		
		// Guarantees a date field: an item with no date section gets "0000-00-00".
		if( isDateSet == false ) {
			/*
			 * Date set as the default value
			 */
			dbSetTreeInfo(pAddItemProp.getRef(), 5, "0000-00-00");
			pAddItemProp.get();
		}

		// makeRelPath writes the path relative to searchRootPath into ref_string; only a return of
		// 0 stores it as tree code 1, otherwise the item gets no folder value.
		MXDLNA_REF refLibFolder = new MXDLNA_REF();
		/* Folder info from the path relative to the search root */
		int rvt = makeRelPath(searchRootPath,
				real_path, refLibFolder, 1);
		if (rvt == 0) {
			dbSetTreeInfo(pAddItemProp.getRef(), 
					1, refLibFolder.ref_string);
			
			pAddItemProp.get();
		}
		
		Log.i("mxdlnaJNI", "[EngCommon ex_makeCategory] -");

		return 0;
	}
	
	/**
	 * Keeps only the digits of strDate and lays them into a 10-character "yyyy-MM-dd", with dashes
	 * at positions 4 and 7; missing digits become 0, except positions 6 and 9, which become 1.
	 * "2012:05:17 10:20:30" gives "2012-05-17", "2012" gives "2012-01-01", and text with no digits
	 * gives "0000-01-01"; null returns null.
	 */
	private String ex_dateConvert( String strDate ){
		
		if( strDate != null ){
			
			String strNumber = extract_numeral(strDate);
			String strReturn = "";
			
			int iIndex = 0;
			int iMax = strNumber.length();
			// "yyyy-MM-dd"
			for( int i= 0; i<10; i++ ){
				// Only indices 0 to 9 are visited, so the result is always ten characters and
				// digits beyond the eighth are dropped.
				if( i == 4 || i == 7 || i== 13 || i == 16 ){
					strReturn += "-";
					continue;
				}
				if( i == 10 ){
					strReturn += " ";
					continue;
				}
				
				if( iIndex < iMax ){
					strReturn += strNumber.charAt(iIndex);
					iIndex ++;
				}else{
					// Positions 6 and 9 are the last digits of month and day, so padding them with
					// 1 turns a missing month or day into 01.
					if( i == 6 || i== 9){
						strReturn += "1";
					}else{
						strReturn += "0";
					}
				}
				
			}
			
			return strReturn;
			
		}else{
			return null;
		}
	}
	
	/**
	 * Returns the characters for which Character.isDigit holds, in order, for example "2012:05:17"
	 * gives "20120517"; input without digits gives "", and null gives null.
	 */
	private String extract_numeral( String in_value ){
		String strNum = "";
		
		if( in_value != null ){
			int iMax = in_value.length();
			for( int i=0; i<iMax; i++ ){
				String strTemp = in_value.substring( i, i+1 );
				if( Character.isDigit( in_value.charAt(i)) )
					strNum += strTemp;
			}
			
			return strNum;
		}else{
			return null;
		}
	}

	/**
	 * Acts only when codec info exists with a nonzero media ref, and only for formats 320 and 736,
	 * choosing between them by whether the codec found a video stream; it always returns 1.
	 */
	private int ex_mimeTypeEnhanceProcess (
			ADDITEM_PROP			pAddItemProp
			, MEDIA_INFO			pMediaInfo
			, CODEC_INFO 			pCdsCodec
			)
	{
		mxLogger.i(TAG, "Start");
		
		/*
		 * Perform only for audio/video file whose codec info is got.
		 */
		if ( (pCdsCodec != null) && (pCdsCodec.media != 0) ) {
			
			/*
			 * codec 정보를 뽑아 냄.
			 */
			
			AVInfo a = new AVInfo(pCdsCodec.media);

			// Format 320 first gets "video/mp4"; if the codec found no video stream, the else-if
			// below overwrites this with "audio/mp4".
			if( pMediaInfo.media_format == 320 ) {
				pAddItemProp.mimeType = "video/mp4";
				pAddItemProp.set();
			}

			if( pMediaInfo.media_format == 736 &&
					a.videoCnt > 0 ) {
					pAddItemProp.mimeType = "video/mp4";
				
				// Example: a 736 file with videoCnt 1 becomes format 320 with "video/mp4";
				// media_format is changed in pMediaInfo and pushed with set, so ex_makeResource
				// later reads the new value and mediaType is derived from it again.
				pMediaInfo.media_format = 320;
				pAddItemProp.mediaType = Common.MASK_MEDIATYPE(pMediaInfo.media_format);
				pAddItemProp.set();
				pMediaInfo.set();
			}
			else if( pMediaInfo.media_format == 320 &&
					a.videoCnt <= 0 ) {
				pAddItemProp.mimeType = "audio/mp4";

				pMediaInfo.media_format = 736;
				pAddItemProp.mediaType = Common.MASK_MEDIATYPE(pMediaInfo.media_format);
				pAddItemProp.set();
				pMediaInfo.set();
			}
		}		
		
		Log.i("mxdlnaJNI", "[EngCommon ex_mimeTypeEnhanceProcess] -");
		
		return 1;
	}
	

	private int ex_makeResource (
			ADDITEM_PROP    pAddItemProp 
			, MEDIA_INFO    pMediaInfo
			, META_INFO     pMetaInfo
			, CODEC_INFO   pCdsCodec
			, String real_path
			) 
	{
		// Builds one RESOURCE for the file from protocol info, an optional profile name, DTCP
		// marking, audio, video or image properties and a size, then adds it to the item; it
		// always returns 0.
		PROTOCOLINFO pProtocolInfo  = null;
		RESOURCE 	pResource   = null;
		String strMimeType = null;
		
		int audioCnt    = -1;
		int iAudioDuration = 0;
		int iVideoDuration = 0;
		
		Log.i("mxdlnaJNI", "[EngCommon ex_makeResource] +");
				
		pResource = new RESOURCE();
		pProtocolInfo = new PROTOCOLINFO();
		pResource.malloc();
		pProtocolInfo.malloc();
		
		pResource.resAddType = 0;
		
		// mimeType must be non-null here; "application/octet-stream" is replaced by "*" for both
		// the profile lookup and the protocol string.
		strMimeType = pAddItemProp.mimeType;
		if( strMimeType.compareTo("application/octet-stream") == 0 )
			strMimeType = "*";
		
		// The lookup is made with the codec ref when codec info exists and with 0 otherwise; a
		// result of 0 means refProfileType.ref_long holds a profile value.
		MXDLNA_REF refProfileType = new MXDLNA_REF();
		int rvt;
		String strContentFeature = null;
		
		// PN get
		if( pCdsCodec != null )
			rvt = Common.mediaGetPNInfo(
						pMediaInfo.getRef(), pCdsCodec.getRef(), 
						strMimeType, 
						161,
						refProfileType
						);
		else
			rvt = Common.mediaGetPNInfo(
						pMediaInfo.getRef(), 0, 
						strMimeType, 
						161,
						refProfileType
						);
		
		// A profile name is used only when the lookup succeeds and the name is neither
		// "MP_UNKNOWN" nor "ERROR"; otherwise Profile stays null.
		if( rvt == 0 ){
			strContentFeature = Common.mediaGetPNStr( pMediaInfo.media_format, 
					refProfileType.ref_long );
			
			if( strContentFeature != null && 
					(strContentFeature.compareTo("MP_UNKNOWN") == 0 ||
					strContentFeature.compareTo("ERROR") == 0 ) )
				/* in case of PN type is NONE or ERROR case */
				strContentFeature = null;
		}else{
			strContentFeature = null;
		}
		
		//DTCP-IP Check
		String dtcfilePath = String.format("%s.dtcp", real_path);
		// A readable sidecar named by appending ".dtcp", such as "/m/a.mp4.dtcp" for "/m/a.mp4",
		// marks the resource as DTCP-protected.
		File dtcpFile= new File(dtcfilePath);
		
		if( dtcpFile.canRead() ){
			pProtocolInfo.LinkProtection = 1;
			pProtocolInfo.ClearText = 1;
			
			pResource.protection = "DTCP";
			pResource.dtcp_emi = "@";
			// 104857600 bytes is 100 MiB.
			pResource.dtcp_pcplength = 104857600;
		}
		
		// These protocol flags are the same for every file: DLNA version 1.5, byte-based seek on,
		// time-based seek off, and TM_B set.
		pProtocolInfo.DLNA_Major_Version  = 1;
		pProtocolInfo.DLNA_Minor_Version  = 5;
		pProtocolInfo.MimeType			= strMimeType;
		pProtocolInfo.Protocol			= 1;
		pProtocolInfo.Profile			= strContentFeature;

		pProtocolInfo.SupportsTimeBasedSeek 	= 0;
		pProtocolInfo.SupportsByteBasedSeek 	= 1;
		pProtocolInfo.RTSP_Pause			= 1;
		pProtocolInfo.HTTP_Stalling		    = 1;
		pProtocolInfo.TM_B				    = 1;
		
		// The media type derived from the possibly corrected media_format picks TM_I for 768 and
		// TM_S for 512 or 256.
		int mediaType = Common.MASK_MEDIATYPE(pMediaInfo.media_format);

		if (mediaType == 768) {
			pProtocolInfo.TM_I = 1;
		}

		// Without codec info audioCnt and videoCnt stay -1, so neither block below runs; any
		// non-positive codec value is stored as -1.
		if (mediaType == 512
				|| mediaType == 256) {
			pProtocolInfo.TM_S = 1;

			AVInfo a = null;

			int videoCnt = -1;
			
			// AVInfo is created only with codec info, so the audioCnt > 0 and videoCnt > 0 blocks
			// never read a null a.
			if (pCdsCodec != null) {
				a = new AVInfo(pCdsCodec.media);
				audioCnt = a.audioCnt;
				videoCnt = a.videoCnt;
			}

			AudioInfo au;
			VideoInfo vi;

			/*
			 * If Audio information paresed successfully
			 */
			if (audioCnt > 0) {
				au = new AudioInfo(a.audio);
				if (au.bitrate <= 0)
					pResource.bitrate = -1;
				else
					pResource.bitrate = au.bitrate;

				if( au.bitPerSample <= 0 )
					pResource.bitPerSample  = -1;
				else
					pResource.bitPerSample = au.bitPerSample;
				
				// A missing audio duration counts as 0 and a missing video duration as -1 when the
				// two are compared below.
				if (au.duration <= 0) {
					au.duration = -1;
					iAudioDuration = 0;
				} else
					iAudioDuration = au.duration;

				if (au.channel <= 0)
					pResource.nrAudioChannels = -1;
				else
					pResource.nrAudioChannels = au.channel;

				if (au.frequency <= 0)
					pResource.sampleFrequency = -1;
				else
					pResource.sampleFrequency = au.frequency;
			}

			/*
			 * If Video information paresed successfully
			 */
			if (videoCnt > 0) {
				vi = new VideoInfo(a.video);
				if (vi.duration <= 0)
					iVideoDuration = -1;
				else
					iVideoDuration = vi.duration;

				if (vi.width <= 0 || vi.height <= 0) {
					pResource.resolutionX = -1;
					pResource.resolutionY = -1;
				} else {
					pResource.resolutionX = vi.width;
					pResource.resolutionY = vi.height;
				}
			}

			/*
			 * If Audio or Video information paresed successfully
			 */
			if ((pCdsCodec != null) && (pCdsCodec.getRef() != 0)) {
				// The duration is the larger of the two: audio 5000 with video 4980 gives 5000,
				// and with no audio stream a video duration of 3000 gives 3000; size comes from
				// the codec's filesize.
				pResource.duration = (iAudioDuration > iVideoDuration) ? iAudioDuration : iVideoDuration;
				pResource.size  = pCdsCodec.filesize;
			} else {
				pResource.duration = -1;
			}
		} else if (mediaType == 768 && pCdsCodec != null) {
			
			/*
			 * get image width and height(resolution)
			 */
			ImageInfo imageInfo = new ImageInfo(pCdsCodec.media);
			
			// Image resolution comes from codec media data, and the codec file size is used only
			// when both dimensions are positive.
			if (imageInfo.width <= 0 || imageInfo.height <= 0) {
				pResource.resolutionX = -1;
				pResource.resolutionY = -1;
			} else {
				pResource.resolutionX = imageInfo.width;
				pResource.resolutionY = imageInfo.height;
				pResource.size = pCdsCodec.filesize;
			}
		}
		
		// This runs whenever audioCnt is still -1, so items without audio info, including images,
		// get -1 in every audio field; a size of 0 becomes -1 so the file-length fallback below
		// applies.
		if ((pCdsCodec != null) || (audioCnt < 0)) {
			/*
			 * If audio information is not got, clear all of audio information.
			 */
			if (audioCnt < 0) {
				pResource.bitrate = -1;
				pResource.bitPerSample = -1;
				
				pResource.nrAudioChannels = -1;
				pResource.sampleFrequency = -1;
			}
			
			/*
			 * A size of 0 is reported as -1
			 */
			if (pResource.size == 0){
				pResource.size = -1;
			}
		}
	
		/*
		 * Fall back to the file size on disk
		 */
		File fp = new File(real_path);
		// A non-positive size is replaced by File.length(); an empty or missing file gives 0,
		// which is stored as -1.
		if (pResource.size <= 0)
		{
			pResource.size = fp.length();
			if (pResource.size <= 0)
				pResource.size = -1;
		}
		
		/*
		 * Set the URL of real path
		 */
		pResource.contentURI = real_path;
		pResource.mimeType = strMimeType;
		pResource.userData = null;
		// The protocol struct must be pushed before serializing, because the serializer reads the
		// native copy through getRef.
		pProtocolInfo.set();

		String protocolString = Common.protocolinfoSerialize(pProtocolInfo.getRef());

		pResource.protocol = protocolString;
		pResource.colorDepth = -1;
		
		pResource.set();
		
		/*
		 * A resource is added
		 */
		dbAddResProp(pAddItemProp.getRef(), pResource.getRef());
		// Refreshes the Java copy after the native call added the resource to the item.
		pAddItemProp.get();
		
		pProtocolInfo.free();
		pProtocolInfo = null;

		Log.i("mxdlnaJNI", "[EngCommon ex_makeResource] -");


		return 0;
	}

	/*
	 * subtitleCheck and add.
	 */
	private	int	ex_subtitleCheckNAdd(
			int  userHandle
			, int  hDb
			, ADDITEM_PROP pAddItemProp
			, int nMediaFormat
			, String real_path
	){
		// Links an item with files of the same base name in its folder. For a media item of type
		// 256 that is not itself format 1312, the first sibling probed as 1312 becomes subTitleUri
		// and an extra resource; for a 1312 item, a resource for it is added to every sibling
		// except itself. It returns 1 when something was linked, else 0.
		int nTotal = 0;
		boolean subtitle_uri = false;
		
		Log.i("mxdlnaJNI", "[EngCommon ex_subtitleCheckNAdd] +");
		
		File fCheck;
		String fileName;
		String fileCheckName;

		RESOURCE pUPnpResource;

				
		fCheck = new File(real_path);
		fileName = fCheck.getName();

		// Drops only the last extension: "movie.en.srt" gives "movie.en", and a name like ".srt"
		// stays whole because its dot is at index 0.
		int extIndex = fileName.lastIndexOf('.');

		if( extIndex > 0 )
			fileName = fileName.substring(0, extIndex);

		fileCheckName =  fCheck.getParent();

		File fSrt = new File(fileCheckName);
		final SameNameFilter sameNameFilter = new SameNameFilter(fileName);

		// The listing includes the item itself, since its own base name matches; "/m/movie.mp4"
		// next to "/m/movie.srt" lists both, and nTotal is 0 only when the listing returns null.
		String fileList[] = fSrt.list(sameNameFilter);

		if( fileList != null )
			nTotal = fileList.length;

		if (nTotal <= 0) {
			return 0;
		}
		
		// Only format 1312 items take the else branch; other items are processed only when their
		// mediaType is 256.
		if( nMediaFormat != 1312 ){
			if( pAddItemProp.mediaType == 256 ){
				MEDIA_INFO pMediaInfo = new MEDIA_INFO();
				pMediaInfo.malloc();
				boolean bGot = false;
				for( int i=0; i<nTotal; i++ ){
					Common.mediaGetInfoByExtension(
							fileList[i], pMediaInfo.getRef());

					pMediaInfo.get();
					if( pMediaInfo.media_format == 1312 ){
						// Formatting the File fSrt uses its path string, giving for example
						// "/m/movie.srt"; real_path is reassigned so the MIME lookup below uses
						// the subtitle's path.
						pAddItemProp.subTitleUri = String.format("%s/%s", fSrt, fileList[i]);
						pAddItemProp.set();
						real_path = pAddItemProp.subTitleUri;
						bGot = true;
						break;
					}
				}

				pMediaInfo.free();

				if( bGot ){
					String strMimeType =
							Common.mediaGetMimetypeByExtension(real_path);
					
					pUPnpResource = new RESOURCE();
					pUPnpResource.malloc();
					pUPnpResource.size  = fCheck.length();
					pUPnpResource.contentURI = real_path;
					pUPnpResource.mimeType = strMimeType;
					// The protocol string is the fixed "http-get:*:application/smil:*" whatever
					// MIME type was found, and resAddType 1 marks the resource as an extra one,
					// unlike the 0 set in ex_makeResource.
					pUPnpResource.protocol = "http-get:*:"+"application/smil"+":*";
					pUPnpResource.resAddType = 1;
					pUPnpResource.set();
					
					dbAddResProp(pAddItemProp.getRef(), pUPnpResource.getRef());
					pAddItemProp.get();

					subtitle_uri = true;
				}
			}			
		}else {
			/*
			 * The item is a subtitle: add it to the files with the same base name
			 */
			
			String strMimeType =
					Common.mediaGetMimetypeByExtension(pAddItemProp.localUrl);

			// One resource struct describing this subtitle is built once and reused for every
			// sibling below.
			pUPnpResource = new RESOURCE();
			pUPnpResource.malloc();
			pUPnpResource.contentURI = pAddItemProp.localUrl;
			pUPnpResource.mimeType = strMimeType;
			pUPnpResource.protocol = "http-get:*:"+"application/smil"+":*";
			pUPnpResource.size  = fCheck.length();
			pUPnpResource.resAddType = 1;
			pUPnpResource.set();

			for (int i = 0; i < nTotal; i++) {
				String subPath = String.format("%s/%s", fSrt, fileList[i]);
				// The item's own path is skipped by exact string comparison; for "/m/movie.srt",
				// sibling "movie.mp4" becomes "/m/movie.mp4" and receives the resource.
				if (subPath != null && real_path.compareTo(subPath) != 0) {
					dbAddResource(userHandle, hDb, pUPnpResource.getRef(),
							subPath); /* append type */
				}
			}

			subtitle_uri = true;
		}

		Log.i("mxdlnaJNI", "[EngCommon ex_subtitleCheckNAdd] -");
		return subtitle_uri == true ? 1 : 0;
	}


	/**
	 * Accepts names whose part before the last dot equals findName exactly and case-sensitively:
	 * with "movie", "movie.srt" and "movie" match, but "Movie.srt" and "movie.en.srt" do not.
	 */
	class SameNameFilter implements FilenameFilter{
		String findName;
		
		public SameNameFilter( String inFilename )
		{
			findName = inFilename;
		}

		@Override
		public boolean accept(File dir, String filename){
			// A name whose only dot is its first character is compared whole.
			int extPosition = filename.lastIndexOf('.');
			if( extPosition > 0 )
			{
				filename = filename.substring( 0, extPosition );
			}

			return findName.compareTo( filename ) == 0;
		}
	}


	/*--------------------------------------------------------------------------------------------------
	 * : scanFilter_Add
	 *
	 *--------------------------------------------------------------------------------------------------*/
	@Override
	protected int scanFilterAddEvent(int 		userHandle
						, int 		hDb
						, String 	real_path
						, String	real_file_name
						, String   searchRootPath
						) throws UnsatisfiedLinkError {
		
		// Called for each scanned path; it returns -10 when the path or name is null or
		// unreadable, or when no add-item struct can be created, and otherwise returns
		// dbAddCdsItem's result. Media probing, codec lookup, MIME correction, categories,
		// resource and subtitle links all land in pAddItemProp before it is added.
		int  				item 				= 0;
		DESC 				pDesc       		= null;

		MEDIA_INFO      	pMediaInfo 	  	= null;
		META_INFO       	pMetaInfo     	= null;
		ADDITEM_PROP    	pAddItemProp  	= null;
		CODEC_INFO      	pCdsCodec 	  	= null; // should be initialized
		boolean	     	   bIsCodecInfo  	= false; /* check is success get codec info */

		String 	fileName = real_file_name;
		int          nMediaFormat            = 0;
		int          nMediaType              = 0;
		long          nFileSize               = -1;
		boolean    isContainer             = false;

		Log.v("scanFilter_Add", "userHandle=" + userHandle + " hDb=" + hDb + " location="
				+ real_path + " filename=" + real_file_name + " absolPath="
				+ searchRootPath);
		
		// This File object serves the readability check, the directory test and the size below.
		File filepath = new File(real_path);
		Log.i("mxdlnaJNI", "[DmsService scanFilter_Add] +");
		/*
		 * The file exists and if can read it
		 */
		if((real_path == null) || (real_file_name == null) || (filepath.canRead() == false)) {
			Log.i("mxdlnaJNI", "[DmsService scanFilter_Add] MXDLNA_SCANFILTER_INIT-");
			return -10;
		}

		Log.i("Path : ", real_path);
		Log.i("File Name : ", real_file_name);
		
		/*
		 * Get a Meta info.
		 */
		pMetaInfo = new META_INFO();
		pMetaInfo.malloc(); 
			
		pMediaInfo = new MEDIA_INFO();
		pMediaInfo.malloc();
	
		pDesc = new DESC();
		pDesc.malloc();
	
		pDesc.url 			= real_path;
		pDesc.linear_access = 0;
		pDesc.cancel_op_ref = 0;
		pDesc.set();

		/* not video, image and audio file */
		if ( filepath.isDirectory() ){
			// A directory becomes a container: no media probing, size stays -1, the title keeps
			// the full name and mediaType stays 0.
			isContainer = true;
		}else
		{
			/*
			* Get media info.
			*/
			if (real_path.indexOf('H') == 1)
			{
				// Paths whose second character is 'H' are probed through the HTTP route with the
				// descriptor; all others by file extension only.
				Common.mediaGetInfoByHttp( pDesc.getRef(), pMediaInfo.getRef() );
				pDesc.get();
			}
			else
			{
				Common.mediaGetInfoByExtension(real_path, pMediaInfo.getRef());
			}
				
			pMediaInfo.get();
				
			nMediaFormat = pMediaInfo.media_format;
			nMediaType = Common.MASK_MEDIATYPE( nMediaFormat );
				
			// Metadata is read with the descriptor and the media info found above;
			// pMetaInfo.section_ref then heads the section list that ex_makeCategory walks.
			Common.mediaGetMetaInfo(pDesc.getRef(), pMediaInfo.getRef(), 0, 0, pMetaInfo.getRef());
				
			pDesc.get();
			pMetaInfo.get();
				
			// The title drops its last extension: "song.mp3" gives "song", while ".hidden" stays
			// whole.
			int lastIndexOfDot = fileName.lastIndexOf('.');
				
			if( lastIndexOfDot > 0 )
			{
				fileName = fileName.substring(0, lastIndexOfDot);
			}

			nFileSize 	= filepath.length();
		}
	
		mxLogger.i(TAG, "dbNewAddItemProp(location:%s, filename:%s, size:%d)",
				real_path, fileName, nFileSize);
		
		// On failure the three structs allocated so far are freed before returning -10.
		if ((item = dbNewAddItemProp(real_path, fileName, nFileSize)) == 0) {
			mxLogger.e(TAG, "dbNewAddItemProp failed : DMS.MXDMS_SCANFILTER_UNKNOWNFILE");
			pDesc.free();
			pMediaInfo.free();
			pMetaInfo.free();
			
			return -10;
		}

		pAddItemProp = new ADDITEM_PROP(item);

		pAddItemProp.searchRootPath = searchRootPath;
		
		// Containers get an octet-stream MIME type and the container class; format 288 sets
		// protection to 0.
		if( isContainer == true )
		{
			pAddItemProp.mimeType = "application/octet-stream";
			pAddItemProp.classType = "object.container";
		}
		else if( pMediaInfo.media_format == 288 )
		{
			pAddItemProp.protection = 0;
		}
		pAddItemProp.mediaType = nMediaType;
		
		pAddItemProp.set();
		
		/*
		 * Get a codec info.
		 */
		
		pCdsCodec = new CODEC_INFO();
		pCdsCodec.malloc();
		
		// Codec info is requested only for the listed formats; any other format leaves
		// bIsCodecInfo false, so resources are built without codec data.
		switch (pMediaInfo.media_format) {
			case 272:
			case 288:
			case 320:
			case 528:
			case 544:
			case 736:
			case 784:
			case 816:
				// A negative return means no codec info; only on success are the descriptor and
				// codec struct read back.
				if (Common.mediaGetCodecInfo(pDesc.getRef(),
								pMediaInfo.getRef(), null, 162, pCdsCodec.getRef()) < 0){
					bIsCodecInfo = false;
				}	
				else
				{
					pDesc.get();
					pCdsCodec.get();
					
					bIsCodecInfo = true;
				}
				
				break;
			default:
				break;

		}
		
		if (bIsCodecInfo == true) {
			ex_mimeTypeEnhanceProcess(
					pAddItemProp,
					pMediaInfo,
					pCdsCodec);
			// mimeType correction towards it.
		}else {
			// Without codec info, only an exact lowercase "3gp" extension maps to "video/3gpp", so
			// "CLIP.3GP" is not changed; a path with no dot yields the whole path as the
			// extension.
			String extension = real_path.substring(real_path.lastIndexOf(".")+1);

			if(extension.equals("3gp")){
				pAddItemProp.mimeType = "video/3gpp";
				pAddItemProp.set();
			}
		}

		/*
		 * Add an category.
		 */
		ex_makeCategory(
				pAddItemProp,
				pMediaInfo,
				pMetaInfo,
				searchRootPath,
				real_path
				);

		/*
		 * Add a resource.
		 */
		if( isContainer == false )
		{
			// Passing null makes ex_makeResource skip all codec-derived fields and fall back to
			// the file length.
			if (bIsCodecInfo == true) {
				ex_makeResource(
					pAddItemProp,
					pMediaInfo,
					pMetaInfo,
					pCdsCodec,
					real_path
					);
			} else {
				ex_makeResource(
						pAddItemProp,
						pMediaInfo,
						pMetaInfo,
						null,
						real_path
						);
			}	
	
			/*
			 *  Attach subtitle files that share the item's base name.
			 */
			if( (nMediaFormat != 1312) &&
					nMediaFormat != 0){

				// nMediaFormat holds the format read before ex_mimeTypeEnhanceProcess, so a 736
				// file changed to 320 is still checked here as 736.
				ex_subtitleCheckNAdd(userHandle, hDb,
									pAddItemProp,
									nMediaFormat,
									real_path);
			}
		}

		// Pushes all Java-side changes before the native add reads the struct.
		pAddItemProp.set();
		
		// The result of dbAddCdsItem replaces item and is what the method returns.
		item = dbAddCdsItem(userHandle, hDb, pAddItemProp.getRef(), null, 0);

		/*
		 * item is the object
		 */
		if ( isContainer == false )
		{
	
			pAddItemProp.get();
			
			/*
			 * Add the item to the music playlist.
			 */
			if( nMediaFormat == 1360 )
			{
				// Format 1360 items also go into the music playlist, whose handle from
				// sfmGetMusicPlaylistHandle is 0.
				sfmAddPlaylistItem(
						userHandle,
						hDb,
						pAddItemProp.getRef(),
						sfmGetMusicPlaylistHandle()
						);
				pAddItemProp.get();
			}
	
			/*
			 * A subtitle file is attached to its media files.
			 */
			if( nMediaFormat == 1312 )
			{
				// A subtitle file is linked to its siblings only after it has been added to the
				// database.
				ex_subtitleCheckNAdd(
						userHandle,
						hDb,
						pAddItemProp,
						nMediaFormat,
						real_path
						);
			}
		}
		
		// The metadata and add-item structs are released through their native free functions
		// before the Java wrappers are freed.
		if (pMetaInfo.getRef() != 0) {
			Common.mediaFreeMetaInfo(pMetaInfo.getRef());
		}
		
		if (pAddItemProp.getRef() != 0) {
			dbFreeAddItemProp(pAddItemProp.getRef());
		}
				
		pDesc.free();
		pDesc = null;
			
		pMediaInfo.free();
		pMediaInfo = null;

	
		pCdsCodec.free();
		pCdsCodec = null;
		
		pMetaInfo.free();
		pMetaInfo = null;
		
		Log.i("mxdlnaJNI", "[EngCommon scanFilter_Add] -");
		return item;
	}

	/*--------------------------------------------------------------------------------------------------
	 * : MXDMS_EVENT_SCAN_FILTER_REMOVE
	 *
	 *--------------------------------------------------------------------------------------------------*/
	
	@Override
	protected int scanFilterRemoveEvent(int userHandle, int hDb,
			String real_path) throws UnsatisfiedLinkError {
		
		// Removes a scanned path from the database; it returns dbRemoveCdsItem's result, or 0 when
		// the path is null or no remove struct can be created.
		int nRet = 0;
		
		MEDIA_INFO   		pMediaInfo     = null;
		REMOVE_PROP  		pRemoveProp    = null;

		int         		nMediaType       = 0;
			
		File      			fp = null;
		
		Log.v("scanFilter_remove", "userHandle=" + userHandle + "hDb=" + hDb
				+ "location=" + real_path);

		if (real_path != null) {

			Log.i("Path : ", real_path);
			
			fp = new File(real_path);
			pMediaInfo = new MEDIA_INFO();
			pMediaInfo.malloc();
			
			// Only files are probed, the same way as in scanFilterAddEvent; a directory gets
			// mediaType 0 and its media info stays unprobed.
			if(fp.isDirectory() == false) {
			if (real_path.indexOf('H') == 1) {
				DESC pDesc = new DESC();
				pDesc.malloc();
				pDesc.url = real_path;
				pDesc.linear_access = 0;
				pDesc.cancel_op_ref = 0;
				pDesc.set();

				Common.mediaGetInfoByHttp(pDesc.getRef(),
						pMediaInfo.getRef());
			
				pDesc.free();
				pDesc = null;
				
			} else {
				Common.mediaGetInfoByExtension(real_path,
						pMediaInfo.getRef());
				
			}
			
			
			pMediaInfo.get();
			
			nMediaType = Common.MASK_MEDIATYPE(pMediaInfo.media_format);
			}else{
				nMediaType = 0;
			}

			int pRemoveProp_ = dbNewRemoveProp(real_path);
				
			if (pRemoveProp_ != 0) {
				pRemoveProp = new REMOVE_PROP(pRemoveProp_);
				
				if( pMediaInfo.media_format == 1360 )
				{
					// The title runs from the last '/' to the last '.', keeping the slash:
					// "/m/list.m3u" gives "/list"; both indices must be greater than 0.
					int start = real_path.lastIndexOf('/');
					int end	  = real_path.lastIndexOf('.');
					
					if( (start > 0) && (end > 0) )
					{
						String strRealTitle = real_path.substring( start, end );
						
						sfmRemovePlaylistItem(
								userHandle, 
								hDb, 
								pRemoveProp.getRef(), 
								strRealTitle,
								sfmGetMusicPlaylistHandle()
								);
							
					}
				}
				
				/*
				 * Remove subtitle resource
				 */
				if (pMediaInfo.media_format == 1312) {
					// A subtitle's resource is detached from other items before its own entry is
					// removed.
					dbRemoveResource(userHandle, hDb, real_path);
				}

				// nRet holds the removal result, which is also passed to dbRemoveThumbnail below
				// for media types 512 and 768.
				nRet = dbRemoveCdsItem(userHandle, hDb, pRemoveProp.getRef(), null, 0);
				
				if( (nMediaType == 512)
						|| (nMediaType == 768) ) {

					dbRemoveThumbnail(userHandle, nRet);
				}
				
				dbFreeRemoveProp(pRemoveProp.getRef());
				pRemoveProp = null;
				
			}
			pMediaInfo.free();
			pMediaInfo = null;
		}

		
		Log.i("mxdlnaJNI", "[EngCommon scanFilter_remove] -");
			
		return nRet;
	}
	
	/*--------------------------------------------------------------------------------------------------
	 * : MXDMS_EVENT_USERPROC_UPLOAD
	 *
	 *--------------------------------------------------------------------------------------------------*/
	
	@Override
	protected int userProcessUploadDoneEvent(int destroyType,
			String tmpFileApp, String titlePathAPP,
			String parentPhyLocationAPP, int object, int refCount)
			throws UnsatisfiedLinkError {
		
		// Deletes parentPhyLocationAPP: type 1 only when it is a regular file, type 2 only when it
		// is a directory, which File.delete removes only when empty; it returns 1 after a
		// successful delete and 0 for a null path, the wrong kind, a failed delete or an unknown
		// type.
		mxLogger.i(TAG, "userProcessUploadDoneEvent(destroyType:%d, tmpFileApp:%s, titlePathAPP:%s, parentPhyLocationAPP:%s, object:%d, refCount:%d" ,
				destroyType, tmpFileApp, titlePathAPP, parentPhyLocationAPP, object, refCount);
		
		if( parentPhyLocationAPP == null ){
			mxLogger.e(TAG, "parentPhyLocationAPP is null");
			return 0;
		}
		
		if( destroyType == 1 ){
			File file = new File( parentPhyLocationAPP );
			if( file.isFile() ){
				if( file.delete() )
					return 1;
				else
					mxLogger.w(TAG, "canot delete file:%s",
							parentPhyLocationAPP);
			}
		}else if( destroyType == 2 ){
			
			File file = new File( parentPhyLocationAPP );
			if( file.isDirectory() ){
				if( file.delete() )
					return 1;
				else
					mxLogger.w(TAG, "canot delete dir:%s",
							parentPhyLocationAPP);
			}
			
		}else{
			mxLogger.w(TAG, "unknown destroyType:%d",destroyType);
		}
		
		
		return 0;
	}
	
	/*--------------------------------------------------------------------------------------------------
	 * : MXDMS_EVENT_USERPROC_MOVEOBJECT
	 *
	 *--------------------------------------------------------------------------------------------------*/
	
	@Override
	protected int userProcessMoveObjectEvent(

			int pCurrObject
			, int pNewParentObject
			, int isFolder
			, String currentCdsTitlePathUTF8
			, String currentRealLocationUTF8
			, String newParentCdsTitlePathUTF8
			, String newParentRealLocationUTF8
			, int ppNewRealLocationUTF8
			
			) throws UnsatisfiedLinkError {

		// Moves the real file to the new parent folder under the last segment of its CDS title
		// path; it returns 1 only when the target did not exist and renameTo succeeded, otherwise
		// 0.
		String strSubPath;
		int lIndex;

		Log.v("userProcessMoveObject",
				"pCurrObject=" + pCurrObject + "pNewParentObject="
						+ pNewParentObject + "isFolder=" + isFolder
						+ "currentCdsTitlePathUTF8="
						+ currentCdsTitlePathUTF8 + "currentRealLocationUTF8="
						+ currentRealLocationUTF8
						+ "newParentCdsTitlePathUTF8="
						+ newParentCdsTitlePathUTF8
						+ "newParentRealLocationUTF8="
						+ newParentRealLocationUTF8
						+ "ppNewRealLocationUTF8=" + ppNewRealLocationUTF8);

		Log.i("mxdlnaJNI", "[EngCommon userProcessMoveObject] +");
		
		int nRet = 0;
		String newPathForRename;

		if( newParentRealLocationUTF8 != null && currentCdsTitlePathUTF8 != null ){
			// A title path of "/Video/Folder/clip.mp4" with parent "/sdcard/b" gives
			// "/sdcard/b/clip.mp4"; when the only '/' is at index 0, as in "/clip", nothing is
			// moved.
			lIndex = currentCdsTitlePathUTF8.lastIndexOf('/');
			if( lIndex > 0 )
			{
				strSubPath =
					currentCdsTitlePathUTF8.substring( lIndex + 1 );
				
				newPathForRename =
						String.format("%s/%s", newParentRealLocationUTF8, strSubPath);

				File currPath = new File(currentRealLocationUTF8);
				File newPath = new File(newPathForRename);
				
				if ((newPath.isDirectory() == false) &&
						(newPath.isFile() == false) ) {
					
					if( currPath.renameTo(newPath) )
						nRet = 1;
				}
			}
		}
		Log.i("mxdlnaJNI", "[EngCommon userProcessMoveObject] -");
		
		return nRet;
	}
	
	/*--------------------------------------------------------------------------------------------------
	 * : MXDMS_EVENT_USERPROC_UPDATEOBJECT
	 *
	 *--------------------------------------------------------------------------------------------------*/
	
	@Override
	protected int userProcessUpdateObjectEvent(
			
			int pObject
            , int isFolder
            , String currentTitlePathAPP
            , String currentRealLocationAPP
            , String currTitleAPP
            , String newTitleAPP
            , int ppNewRealLocationUTF8
			) throws UnsatisfiedLinkError {
		
		// Renames the real file inside its own folder; it returns 1 on success, -1 when the target
		// exists, falls outside the folder or the rename fails, and 0 when the location is null or
		// has no '/' past index 0.
		int lIndex;
		int nRet = 0;
		String strPureTitle;
		String newPathForRename;
		
		Log.v("userProcessUpdateObject", "pObject=" + pObject + "isFolder="
				+ isFolder + "currentCdsTitlePathAPP="
				+ currentTitlePathAPP + "currentRealLocationAPP="
				+ currentRealLocationAPP + "currTitleAPP="
				+ currTitleAPP + "newTitleAPP=" + newTitleAPP
				+ "ppNewRealLocationUTF8=" + ppNewRealLocationUTF8);
		
		Log.i("mxdlnaJNI", "[EngCommon userProcessUpdateObject] +");
		
			if( currentRealLocationAPP != null ){

				lIndex = currentRealLocationAPP.lastIndexOf('/');
				if( lIndex > 0 )
				{
					// "/m/a.mp4" with new title "b.mp4" gives folder "/m" and target "/m/b.mp4".
					strPureTitle = currentRealLocationAPP.substring( 0, lIndex );
					
					newPathForRename =
							String.format("%s/%s", strPureTitle, newTitleAPP);

					File currPath = new File(currentRealLocationAPP);
					File newPath = new File(newPathForRename);
					
					// isInsideFolder rejects a title that resolves elsewhere, such as "../x",
					// which canonicalizes to "/x" and is not under "/m/".
					if ((newPath.isDirectory() == false) &&
							(newPath.isFile() == false) &&
							isInsideFolder(new File(strPureTitle), newPath)) {
						
						if( currPath.renameTo(newPath) )
							nRet = 1;
						else
							nRet = -1;
					} else {
						nRet = -1;
					}
					
					// The computed path is written back even when the rename did not happen.
					Common.assignStringValueInRef(
							ppNewRealLocationUTF8, 
							newPathForRename
							);
				}
			}

		Log.i("mxdlnaJNI", "[EngCommon userProcessUpdateObject] -");
		
		return nRet;
	}
	
	/*--------------------------------------------------------------------------------------------------
	 * : MXDMS_EVENT_USERPROC_UPLOAD
	 *
	 *--------------------------------------------------------------------------------------------------*/	
	@Override
	protected int userProcessDestroyDoneEvent(int uploadType,
			String tmpFilename, String titlePath, String titlePathLocation,
			int object, int savedFilenameUTF8) throws UnsatisfiedLinkError {
		
		// Finishes an upload in titlePathLocation: type 3 creates a directory named after the
		// object's title, and types 1 and 2 move the temp file to a name built from the title and
		// the resource's MIME extension; it returns 1 on success, -1 when a type-3 object is 0,
		// and 0 otherwise.
		CDSOBJECT cObject = null;
		CDSRESOURCE ppRes = null;
		
		String newPathForRename = null;
		
		int nRet = 0;
		
		Log.v("userProcessUpdateObject", "uploadType=" + uploadType
				+ "tmpFilename=" + tmpFilename + "titlePath="
				+ titlePath + "titlePathLocation=" + titlePathLocation
				+ "object=" + object + "savedFilenameUTF8="
				+ savedFilenameUTF8);
		
		Log.i("mxdlnaJNI", "[EngCommon userProcessUploadDone] +");
		
		if( titlePathLocation == null )
		{
			return 0;
		}

		// Only the direct child is created with mkdir, after it is checked to be absent and to
		// resolve inside titlePathLocation; on success the path is written to savedFilenameUTF8.
		if ((uploadType == 3)) {
			
			/*
			 * reference input.
			 */
			if ( object != 0 ) {
				cObject = new CDSOBJECT(object);
			} else {
				cObject = null;
			}

				if ( cObject != null )
				{
					newPathForRename =
							String.format("%s/%s", titlePathLocation, cObject.Title);

					if( newPathForRename != null ){
						
						File newPath = new File(newPathForRename);
						
						if ((newPath.isFile() == false) &&
								(newPath.isDirectory() == false) &&
								isInsideFolder(new File(titlePathLocation), newPath) ){
							
							if( newPath.mkdir() )
							{
								nRet = 1;
								
								//It will be needed to give title path
								Common.assignStringValueInRef(savedFilenameUTF8,
										newPathForRename);
							}
						}
					}
				} else {
					// A zero object reference for a directory request yields -1.
					nRet = -1;
					Log.w(TAG, "iObject is null in userProcessDestroyDoneEvent");
				}
		}
		else if ((uploadType == 2)
				|| (uploadType == 1)) {

			String finalExt = null;
			boolean bExistFileExt = false; // set once the target path is resolved

			/*
			 * reference input.
			 */
			if ( object != 0 ) {
				cObject = new CDSOBJECT( object );
			} else {
				cObject = null;
			}

			if ( cObject != null ) {
				
				// The extension comes from the MIME type in the first resource's protocol info, so
				// an object with no resource, no protocol info or a failed parse leaves
				// bExistFileExt false and the method returns 0.
				if( cObject.res_ref != 0 ){
					ppRes = new CDSRESOURCE(cObject.res_ref);

					if( ppRes.ProtocolInfo != null ){
						int pProtocolInfo = Common.protocolinfoParser(
								ppRes.ProtocolInfo, ppRes.ProtocolInfo.length());
						
						if( pProtocolInfo != 0 ){
							PROTOCOLINFO protocolinfo = new PROTOCOLINFO(pProtocolInfo);
							String mimeType = protocolinfo.MimeType;
							String ext 
								= Common.mediaGetExtensionByMimetype(mimeType);
						
						
							if ( cObject.Title != null ) {
							
								// The title's own extension counts only when it has at most four
								// characters: "clip.mpeg" keeps "mpeg", while "clip.videofile"
								// gives none.
								int lastIndex = cObject.Title.lastIndexOf('.');
								if( lastIndex > 0 )
								{
									finalExt = cObject.Title.substring(
											lastIndex+1, cObject.Title.length());
									if( finalExt.length() > 4 )
										finalExt = null;
								}
							
								// Examples: "song.mp3" with MIME extension "mp3" stays "song.mp3";
								// "song" with "mp3" becomes "song.mp3"; with no MIME extension the
								// title is used as it is.
								if( finalExt != null && 
										(ext == null ||
										finalExt.matches("(?i).*"+ext+".*") == true ||
										uploadType == 3 ) )
								{
									newPathForRename 
										= String.format(
											"%s/%s", titlePathLocation, cObject.Title);
								}else if( ext != null )
								{
									newPathForRename 
										= String.format(
											"%s/%s.%s", 
											titlePathLocation, 
											cObject.Title, 
											ext);
								}else{
									newPathForRename 
										= String.format("%s/%s", titlePathLocation, cObject.Title );
								}
								
								// Set once a target path has been built, whichever naming case
								// applied.
								bExistFileExt = true;
							} 
						}
					}
				}
			}

			if (bExistFileExt == true) {
				File tmpFileHandle;
				File finalFileHandle;
				
				//upload file move to upload folder
				tmpFileHandle = new File( tmpFilename );
				finalFileHandle = new File(newPathForRename);

				// The && chain tries renameTo only after the existence and containment checks
				// pass; if any step fails the temp file is deleted and nRet stays 0.
				if ((finalFileHandle.isFile() == false) &&
					(finalFileHandle.isDirectory() == false) &&
					isInsideFolder(new File(titlePathLocation), finalFileHandle) &&
					tmpFileHandle.renameTo(finalFileHandle)) {
						
					String saveFinalLocation =
								String.format("%s", newPathForRename );
					Common.assignStringValueInRef(
							savedFilenameUTF8, 
							saveFinalLocation);
					
					nRet = 1;							
				} else {
					// The target exists or the rename failed: delete the temp file.
					tmpFileHandle.delete();
				}
			}
		}

	return nRet;
	}
	
	
	/*
	 * for stub.
	 */
	private int sfmGetMusicPlaylistHandle() {
		// Always 0, so the playlist add and remove calls in the scan callbacks receive handle 0.
		return 0;
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the added separator keeps
	 * "/m/ab" from counting as inside "/m/a", the base itself is not inside, and an IOException
	 * gives false.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
}
