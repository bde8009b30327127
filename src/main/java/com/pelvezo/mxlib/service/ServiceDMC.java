package com.pelvezo.mxlib.service;

import com.pelvezo.mxlib.common.data.core.DEVICE;
import com.pelvezo.mxlib.common.data.core.DEVICE_TINY;
import com.pelvezo.mxlib.common.mxLogger;
import com.pelvezo.mxlib.dlna.DMC;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;

import java.util.ArrayList;

/**
 * Service DMC class
 * <P>This class provides the basic functions of DMC. It includes, but not limited to,
 * msearch, browse sever list, open directory(container) handle, create object, etc
 * <P>This is wrapper class of native code 
 *  
 */

public class ServiceDMC extends DMC 
{
	/**
	 * TAG is the log tag for every message written by this class.
	 */
	private static final String TAG = "ServiceDMC";

	/*************************************************
	 * Constructor/Destructor
	 *************************************************/
	/**
	 * Constructor 
	 * <P>initialize the dmc_handle with this constructor<br>
	 */
	public ServiceDMC() 
	{
		// The no-argument form passes a null UDN to DMC.
		super(null);
	}

	/**
	 * Constructor 
	 * <P>initialize the dmc_handle with this constructor<br>
	 * 
	 * @param UDN String - UDN of DMC
	 */	
	public ServiceDMC(String UDN) 
	{
		super(UDN);
	}
	
	/**
	 *  This function will perform mSearch for media devices (type 0).
	 */	
	public void msearch()
	{
		mxLogger.i( TAG, "msearch(%d, Common.MXDLNA_MEDIA_DEVICE_TYPE(%d)", dmc_handle, 0 );

		// Device type 0 searches for media devices of every kind. The results are read later with
		// getServerList or getRendererList.
		msearch(dmc_handle, 0);
	}	

	/**
	 *  This function will retrieve the MediaServer list.
	 * 
	 * @return Current MediaServer list, empty if no server was found <br>
	 */
	public ArrayList<DEVICE_TINY> getServerList()
	{
		// With a null exceptedUDN, addedFlag is ignored and every server is returned.
		return getServerList(null, 0);
	}

	/**
	 *  This function will retrieve the MediaServer list.
	 * 
	 * @param exceptedUDN of MediaServer that will be excluded from the resulting list. This parameter could be NULL.
	 * @param addedFlag 1 : keep exceptedUDN in the list, otherwise it is excluded
	 * @return Current MediaServer list, empty if no server was found <br>
	 */
	public ArrayList<DEVICE_TINY> getServerList(String exceptedUDN, int addedFlag)
	{
		mxLogger.i( TAG, "getServerList(UDN:%s, added:%d)", exceptedUDN != null ? exceptedUDN : "null", addedFlag );
		
		ArrayList<DEVICE_TINY> serverList = new ArrayList<DEVICE_TINY>();

		// device type 1 : server
		int srvrlst_ref = getDeviceList(dmc_handle, 1, null );
		
		// A zero reference means no servers were found or the lookup failed. Either way the caller
		// gets an empty list, never null, and no native release is attempted.
		if( srvrlst_ref != 0 )
		{
			// The native list is walked as a linked chain. Each DEVICE_TINY is built from a node
			// reference and gives the next one through pNext_ref, and the chain ends at the first
			// node whose isNull() is true.
			DEVICE_TINY tmp = new DEVICE_TINY( srvrlst_ref );

			if( exceptedUDN != null )
			{
				while( tmp.isNull() == false )
				{
					// The exclusion applies only when exceptedUDN is non-null. An addedFlag of 1
					// keeps every device, so exceptedUDN then has no effect. The match is an
					// exact, case-sensitive string comparison, and every node whose UDN equals
					// exceptedUDN is dropped, duplicates included.
					if( addedFlag == 1 ||
						tmp.szUDN.compareTo( exceptedUDN ) != 0 )
					{
						mxLogger.i( TAG, "add device(%s) in getServerList", tmp.szName );
						serverList.add( tmp );
					}

					tmp = new DEVICE_TINY( tmp.pNext_ref );
				}					
			}
			else
			{
				while( tmp.isNull() == false )
				{
					mxLogger.i( TAG, "add device(%s) in getServerList", tmp.szName );
					
					serverList.add( tmp );
					tmp = new DEVICE_TINY( tmp.pNext_ref );
				}					
			}
			
			// This runs only after the loop has reached the null node, so every entry is read
			// before the native list is released. Adding an early return inside the walk would
			// skip this release.
			destroyDeviceList(srvrlst_ref);
		}

		return serverList;
	}

	/**
	 * This function will retrieve the MediaRenderer list.
	 *
	 * @return Current MediaRenderer list, empty if no renderer was found <br> 
	 */

	public ArrayList<DEVICE_TINY> getRendererList( )
	{
		// With a null exceptedUDN, addedFlag is ignored and every renderer is returned.
		return getRendererList(null,0);
	}

	/**
	 * This function will retrieve the MediaRenderer list.
	 *
	 * @param exceptedUDN of MediaRenderer that will be excluded from the resulting list. This parameter can be null.
	 * @param addedFlag 1 : keep exceptedUDN in the list, otherwise it is excluded
	 *  
	 * @return Current MediaRenderer list, empty if no renderer was found <br> 
	 */

	public ArrayList<DEVICE_TINY> getRendererList( String exceptedUDN, int addedFlag )
	{
		mxLogger.i( TAG, 
			String.format( "getRendererList(UDN:%s, added:%d)", 
							exceptedUDN != null ? exceptedUDN : "null", addedFlag ) );
		
		ArrayList<DEVICE_TINY> rendererList = new ArrayList<DEVICE_TINY>();

		// device type 2 : renderer
		int renderList_ref = getDeviceList(dmc_handle, 2, null );
		
		// A zero reference yields an empty list rather than null, and nothing is released.
		if(renderList_ref != 0 )
		{
			DEVICE_TINY tmp = new DEVICE_TINY( renderList_ref );

			if( exceptedUDN != null )
			{
				while( false == tmp.isNull() )
				{
					// Same rule as getServerList: addedFlag 1 keeps all renderers, otherwise every
					// node whose UDN equals exceptedUDN exactly is skipped.
					if( addedFlag == 1 ||
						tmp.szUDN.compareTo( exceptedUDN ) != 0 )
					{
						mxLogger.i( TAG, "add device(%s) in getRendererList", tmp.szName );
						rendererList.add( tmp );
					}

					tmp = new DEVICE_TINY( tmp.pNext_ref );
				
				}				
			}
			else
			{
				while( false == tmp.isNull() )
				{
					mxLogger.i( TAG, "add device(%s) in getRendererList", tmp.szName );
					rendererList.add( tmp );
					tmp = new DEVICE_TINY( tmp.pNext_ref );
				}				
			}

			// The walk has finished before this release, so no node reference is read after the
			// native list is gone.
			destroyDeviceList(renderList_ref);
		}

		return rendererList;
	}

	/**
	 *  This function releases the MediaServer list or Media Render list, obtained from getServerList() or getRenderList().
	 * 
	 * @param list referenced by serverList or renderList, from getServerList() or getRendererList() <br>
	 * @return true : success, false : invalid list.
	 */
	public boolean freeDeviceList(ArrayList<DEVICE_TINY> list) 
	{
		// A null list gives false. This is the only failure case.
		if( list == null )
		{
			mxLogger.e( TAG, "invalid arg in freeDeviceList" );
			return false;
		}

		mxLogger.i( TAG, "freeDeviceList(array size:%d", list.size() );

		// The native device list was already released inside getServerList or getRendererList, so
		// only the Java list is emptied here. An empty list still returns true; only null returns
		// false.
		list.clear();
		
		return true;
	}

	/**
	 *  This function makes the specific MediaServer with the udn set current.
	 *  Setting makes the specific MediaServer usable in DMC function such as browse, search.
	 * 
	 * @param udn UDN of MediaServer<br>
	 * @return true : udn was given, false : parameter udn is null
	 */
	public boolean setCurrentServer( String udn ) 
	{
		// A null udn returns false before any native call, so no current server is changed.
		if( udn == null )
		{
			mxLogger.e( TAG, "invalid arg in setCurrentServer" );
			return false;
		}

		mxLogger.i( TAG, "setCurrentServer(UDN:%s)", udn );
		
		// A negative result is logged here, but the method goes on to setUDN and still returns
		// true. The boolean only reports whether udn was non-null.
		int ret = initDevice( dmc_handle, 1, udn );

		if( ret < 0 )
		{
			mxLogger.e( TAG, "initDevice(hndl:%d, Common.MXDLNA_SERVER_TYPE, UDN:%s) " +
		                 		"failed in setCurrentServer(ret:%d)", dmc_handle, udn, ret );
		}

		// setUDN signals failure with 0. The failure is logged, and the return value stays true.
		if( 0 == setUDN( dmc_handle, 1, udn ) )
		{
			mxLogger.e( TAG, "setUDN(hndl:%d, Common.MXDLNA_SERVER_TYPE, UDN:%s) " +
		                                                 		"failed in setCurrentServer", dmc_handle, udn );
		}
		
		return true;
	}

	/**
	 *  This function makes the specific MediaRenderer with the udn set current.
	 *  Setting makes the specific MediaRenderer usable in DMC Renderer's function such as playing file, volume control, etc.
	 *
	 * @param udn UDN of MediaRenderer <br>
	 * @return true : success, false : parameter udn is null or the device could not be initialized
	 */
	public boolean setCurrentRenderer( String udn ) 
	{
		// A null udn returns false before any native call, so the current renderer stays as it
		// was.
		if( udn == null )
		{
			mxLogger.e( TAG, "invalid arg in setCurrentRenderer" );
			return false;
		}

		int ret;

		mxLogger.i( TAG, "setCurrentRenderer(UDN:%s)", udn );

		// Unlike setCurrentServer, a failed initDevice ends here with false, so setUDN is only
		// reached after a successful init.
		ret = initDevice( dmc_handle, 2, udn );

		if( ret < 0 )
		{
			mxLogger.e( TAG, "initDevice(hndl:%d, Common.MXDLNA_RENDERER_TYPE, UDN:%s) " +
		                 		"failed in setCurrentRenderer(ret:%d)", dmc_handle, udn, ret );
			
			return false;
		}

		// A zero result from setUDN is logged only. After a successful initDevice the method still
		// returns true.
		if( 0 == setUDN( dmc_handle, 2, udn ) )
		{
			mxLogger.e( TAG, "setUDN(hndl:%d, Common.MXDLNA_SERVER_TYPE, UDN:%s) " +
		    	                                             		"failed in setCurrentRenderer", dmc_handle, udn );
		}

		return true;
	}
	
	/**
	 *  This function retrieves the detailed information of the given device.
	 *
	 * @param device DEVICE_TINY object
	 * @return device object containing detailed information, null on failure
	 */
	public DEVICE getDeviceInfo( DEVICE_TINY device )
	{
		if( device == null )
		{
			mxLogger.e( TAG, "invalid arg in getDeviceInfo" );
			return null;
		}

		mxLogger.i( TAG, "getDeviceInfo(%s:%s)", device.szName, device.szUDN );

		// Type 0 is the same media device type that msearch uses, and the device is looked up by
		// UDN alone. A zero reference means the lookup failed and null is returned.
		int ref = getDeviceInfo( dmc_handle, 0, device.szUDN );

		if( ref != 0 )
		{
			// The DEVICE is built before freeDeviceInfo releases the native reference. Reading ref
			// after the free would be outside this order.
			DEVICE data = new DEVICE( ref );

			freeDeviceInfo( ref );

			return data;
		}
		 
		mxLogger.e( TAG, "getDeviceInfo failed" );
		 
		return null;
	}

	/**
	 * This function will open the handle of node in the selected MediaServer's cds.
	 *
	 * @param objectID "0" : root of MediaServer. Usually, the objectID of a specific node.<br>
	 * @param startIdx  Index of a node <br> 
	 * @param requestCnt  The number of nodes to retrieve
	 * @return openHandle of the node<br>
	 */
	public int openDirectoryHandle( String objectID, int startIdx, int requestCnt )
	{
		// This overload passes no sort (null) and, unlike the four-argument form, writes no log
		// line.
		return openContentObjectHandle( dmc_handle, objectID, startIdx, requestCnt, null );
	}

	/**
	 * This function will open the handle of node in the selected MediaServer's cds.
	 *
	 * @param objectID "0" : root of MediaServer. Usually, the objectID of a specific node.<br>
	 * @param startIdx  Index of a node <br> 
	 * @param requestCnt  The number of nodes to retrieve
	 * @param sort if sort, write sort sentence. if not, null.
     * @return openHandle of the node<br>
	 */
	public int openDirectoryHandle( String objectID, int startIdx, int requestCnt, String sort )
	{
		mxLogger.i( TAG, "openDirectoryHandle(id:%s,tag:%d,order:%d,filter:%s)", 
						objectID, startIdx, requestCnt, sort != null ? sort : "null" );
		
		return openContentObjectHandle( dmc_handle, objectID, startIdx, requestCnt, sort );
	}

	/**
	 * This function will open the handle of search results from the selected MediaServer's cds,
	 * retrieving every meta data ("*").
	 *
	 * @param containerID "0" : root of MediaServer. Usually, the objectID of a specific node.<br>
	 * @param startIdx Index of a node<br>
	 * @param requestCnt The number of nodes  to retrieve
	 * @param criteria Search criteria
	 * @return openHandle of open search result<br> 
	 */
	public int openSearchContentObjectHandle( String containerID, int startIdx, int requestCnt, String criteria )
	{
		// The filter "*" requests every metadata field.
		return openSearchContentObjectHandle( dmc_handle, containerID, startIdx, requestCnt, criteria, "*" );
	}

	/**
	 * This function will open the handle of search results from the selected MediaServer's cds.
	 *
	 * @param containerID "0" : root of MediaServer. Usually, the objectID of a specific node.<br>
	 * @param startIdx  Index of a node <br>
	 * @param requestCnt The number of nodes  to retrieve<br>
	 * @param criteria	Search criteria
	 * @param filter Selects what meta data will be retrieved.
	 * 		   To retrieve every meta data, use "*", and for specific selection, set using comma separator. ( like "dc:data,dc:title,..." )
	 *  
	 * @return openHandle of open search result<br> 
	 */	
	public int openSearchContentObjectHandle( String containerID, int startIdx, int requestCnt, 
												String criteria, String filter )
	{
		mxLogger.i( TAG, "openSearchContentObjectHandle(id:%s,tag:%d,order:%d,s-criteria:%s,filter:%s)", 
						containerID, startIdx, requestCnt, criteria != null ? criteria : "null", 
						filter != null ? filter : "null" );
		
		return openSearchContentObjectHandle( dmc_handle, containerID, startIdx, requestCnt, criteria, filter );
	}

	/**
	 *  This function will browse the direct children of a content object.
	 *
	 * @param udn UDN of MediaServer
	 * @param objectID objectID of node to browse<br>
	 * @return 0 on success, -1 on invalid argument, otherwise error code <br> 
	 */
	public int invokeBrowseChildren( String udn, String objectID, int startIndex, int index,int userData, int req_cnt )
	{
		// Both udn and objectID must be non-null, otherwise -1 is returned before the browse.
		if( udn == null || objectID == null )
		{
			mxLogger.e( TAG, "invalid arg in invokeBrowseChildren" );
			return -1;
		}

		mxLogger.i( TAG, "invokeBrowseChildren(UDN:%s,ID:%s,order:%d,idx:%d,cnt:%d,UserObj:%d)", 
				   			udn, objectID, startIndex, index,userData, req_cnt );		

		// browse flag 1 : direct children
		int ret = invokeBrowse( dmc_handle, udn, objectID, startIndex, index,userData, req_cnt, 1 );
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeBrowse failed(%d) in invokeBrowseChildren", ret );				
		}

		return ret;
		
	}

	/**
	 *  This function will browse the meta data of a specific node.<br>
	 *
	 * @param udn UDN of MediaServer
	 * @param objectID objectID of node to browse<br>
	 * @return 0 on success, -1 on invalid argument, otherwise error code <br> 
	 */
	public int invokeBrowseMetaData( String udn, String objectID, int startIndex, int userData )
	{
		// Both udn and objectID must be non-null, otherwise -1 is returned before the browse.
		if( udn == null || objectID == null )
		{
			mxLogger.e( TAG, "invalid arg in invokeBrowseMetaData" );
			return -1;
		}

		mxLogger.i( TAG, "invokeBrowseMetaData(UDN:%s,ID:%s,order:%d,UserObj:%d)", 
						udn, objectID, startIndex, userData );
		 
		// browse flag 0 : meta data
		int ret = invokeBrowse( dmc_handle, udn, objectID, startIndex, 0, 0, userData, 0 );
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeBrowse failed(%d) in invokeBrowseMetaData", ret );				
		}

		return ret;
		
	}

	/**
	 * Browses the direct children of a MediaServer's Container, passing user data.<br>
	 *  
	 * @param udn UDN of MediaServer
	 * @param objectID objectID of node to browse <br>
 	 * @return 0 on success, -1 on invalid argument, otherwise error code
	 */
	
	public int invokeBrowseChildrenWithUserData( String udn, String objectID, int startIndex, int index,int userData, int req_cnt )
	{
		// Both udn and objectID must be non-null, otherwise -1 is returned before the browse.
		if( udn == null || objectID == null )
		{
			mxLogger.e( TAG, "invalid arg in invokeBrowseChildrenWithUserData" );
			return -1;
		}

		mxLogger.i( TAG, "invokeBrowseChildrenWithUserData(UDN:%s,ID:%s,order:%d,idx:%d,cnt:%d,UserObj:%d)", 
				   			udn, objectID, startIndex, index,userData, req_cnt );		

		// browse flag 3 : direct children with user data
		int ret = invokeBrowse( dmc_handle, udn, objectID, startIndex, index,userData, req_cnt, 3 );
		
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeBrowse failed(%d) in invokeBrowseChildrenWithUserData", ret );				
		}

		return ret;
	}
	
	
	/**
	 *  Browse with the raw browse arguments<br>
	 * 
	 * @param udn UDN of MediaServer<br>
	 * @param objectID objectID to browse<br>
	 * @param flag flag of action<br>
	 * @param filter selects what meta data will be retrieved<br>
	 * @param index index of first object to browse<br>
	 * @param req_cnt the number of object to retrieve.
	 * @param sort sort criteria
	 * @return 0 on success, -1 on invalid argument, otherwise error code
	 */
	public int invokePureBrowse( String udn, String objectID, String flag, String filter, int index,
									int req_cnt, String sort )
	{
		// Both udn and objectID must be non-null, otherwise -1 is returned before the browse.
		if( udn == null || objectID == null )
		{
			mxLogger.e( TAG, "invalid arg in invokePureBrowse" );
			return -1;
		}

		mxLogger.i( TAG, "invokePureBrowse(UDN:%s,ObjId:%s,flag:%s,filter:%s,idx:%d,reqCnt:%d,sort:%s)",
						udn, objectID, flag, filter, index, req_cnt, sort );
		
		// The flag, filter and sort strings are passed through as given, and only udn and objectID
		// are checked for null.
		int ret = invokePureBrowse( dmc_handle, udn, objectID, flag, filter, index, req_cnt, sort );
		
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeBrowse failed(%d) in invokePureBrowse", ret );				
		}

		return ret;
	}

	/**
	 * This function will retrieve the total number of Contents in the requested container.
	 *
	 * @param openHandle openHandle  Handle of a node containing child nodes. <br>
	 * @return the number of items in the container. <br>
	 * 			-1 : invalid handle. <br> 
	 */
	public int getItemCount( int openHandle )
	{
		// Zero is treated as an invalid handle throughout this class. It gives -1 here, null in
		// getItem and false in closeDirectoryHandle.
		if( openHandle == 0 )
		{
			mxLogger.e( TAG, "invalid arg in getItemCount" );
			return -1;
		}
		
		return getContentObjectCount( openHandle );
	}
	
	/**
	 * This function will retrieve the CDS_DATA of the node. The CDS_DATA is the data structure from the information of metadata in the Media Server.
	 *
	 * @param openHandle openHandle the Handle of node to browse information
	 * @param index the index of the node under the requested node handle
	 * 
	 * @return CDS_DATA of Content specified by the index<br>
	 * 			null : invalid Handle or index<br>
	 */
	public CDS_DATA getItem( int openHandle, int index )
	{
		if( openHandle == 0 )
		{
			mxLogger.e( TAG, "invalid arg in getItem(hndl:0, pos:%d)", index );
			return null;
		}

		// The index is not range-checked here. An out-of-range index shows up as a zero reference,
		// which returns null.
		int ref = getContentObject( openHandle, index );

		if( ref != 0 )
		{
			return new CDS_DATA(ref);
		}
		
		mxLogger.e( TAG, "getContentObject(hndl:%d, pos:%d) failed in getItem", openHandle, index );

		return null;
	}

	/**
	 * This function will close the node handle <br>
	 * 
	 * @param openHandle the handle to close
	 * @return true if given openHandle is valid <br>
	 * 			false : parameter openHandle is invalid <br>
	 */
	public boolean closeDirectoryHandle( int openHandle )
	{
		if( openHandle == 0 )
		{
			mxLogger.e( TAG, "invalid arg in closeDirectoryHandle" );
			return false;
		}

		mxLogger.i( TAG, "closeDirectoryHandle(%d)", openHandle );

		// The native close result is not checked, so any non-zero handle returns true.
		closeContentObjectHandle( openHandle );

		return true;
	}

	/**
	 * This function will create a new content object.
	 *
	 * @param protoInfo The protocol information of the Object being created
	 * @param parentID PARENT_ID of the object being created
	 * @param title The title of the Object being created
	 * @param contentType The content type of the Object being created<br>
	 * @param obj_info Extra object information, may be null<br>
	 * @return 0 on success, -1 on invalid argument, otherwise error code <br>
	 */
	
	public int createObject( String protoInfo, String parentID, String title, int contentType,
								String obj_info )
	{
		// Only protoInfo and parentID are required. title and obj_info may be null and are passed
		// on as given, and the log shows "null" for them.
		if( protoInfo == null || parentID == null )
		{
			mxLogger.e( TAG, "invalid arg in createObject" );
			return -1;
		}

		mxLogger.i( TAG, "createObject(protocolInfo:%s,CID:%s,Title:%s,MediaClass:%d,Ext:%s)", 
						protoInfo, parentID, title != null ? title : "null", contentType, obj_info != null ? obj_info : "null" );

		int ret = createObject( dmc_handle, protoInfo, parentID, title, contentType, obj_info );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "createObject failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 *  This function  removes the object that of selected MediaServer.
	 *
	 * @param objectID ID of object to remove
	 * @return 0 on success, -1 on invalid objectID, otherwise error code <br>
	 */
	public int destroyObject( String objectID )
	{
		// A null objectID returns -1 without contacting the server.
		if( objectID == null )
		{
			mxLogger.e( TAG, "invalid arg in destroyObject" );
			return -1;
		}

		mxLogger.i( TAG, "destroyObject(%s)", objectID );

		int ret = destroyObject( dmc_handle, objectID );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "destroyObject failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 *  This function is called when import object to MediaServer.
	 * 
	 * @param srcURI The source URI of the Object being imported 
	 * @param dstURI The destination URI  of the Object being imported 
	 * @return 0 on success, -1 on invalid argument, otherwise error code
	 */
	public int importResource( String srcURI, String dstURI )
	{
		// Both URIs are required, and either one null returns -1.
		if( srcURI == null || dstURI == null )
		{
			mxLogger.e( TAG, "invalid arg in importResource" );
			return -1;
		}

		mxLogger.i( TAG, "importResource(src:%s, dest:%s)", srcURI, dstURI );

		int ret = importResource( dmc_handle, srcURI, dstURI );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "importResource failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 *  This function is called when Export object from MediaServer.
	 *
	 * @param srcURI The source URI of the Object being exported<br>
	 * @param dstURI the destination URI  of the object being exported<br>
	 * @return 0 on success, -1 on invalid argument, otherwise error code<br>
	 */
	public int exportResource( String srcURI, String dstURI )
	{
		// Both URIs are required, and either one null returns -1.
		if( srcURI == null || dstURI == null )
		{
			mxLogger.e( TAG, "invalid arg in exportResource" );
			return -1;
		}

		mxLogger.i( TAG, "exportResource(src:%s, dest:%s)", srcURI, dstURI );

		int ret = exportResource( dmc_handle, srcURI, dstURI );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "exportResource failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 * This function is called when get Progress information of object being transfered from MediaServer.
	 *
	 * @param transferID ID of object being imported or exported<br>
	 * @return progress of the transfer, negative on failure<br>
	 */
	public int getTransferProgress( String transferID )
	{
		// A null transferID returns -1 without a native call.
		if( transferID == null )
		{
			mxLogger.e( TAG, "invalid arg in getTransferProgress" );
			return -1;
		}

		mxLogger.i( TAG, "getTransferProgress(TID:%s)", transferID );

		// Returns -1 both for a null transferID and for a native failure, since any negative value
		// counts as failure.
		int percentage = getTransferProgress( dmc_handle, transferID );
		
		if( percentage < 0 )
		{
			mxLogger.e( TAG, "getTransferProgress failed(%d)", percentage );
		}

		return percentage;
	}

	/**
	 * This function will stop transfer.
	 *
	 * @param transferID transferID from the ImportResource or ExportResource
	 * @return 0 : success <br>
	 * 		  -1 : invalid parameter <br>
	 * 		  otherwise error code<br>
	 */	
	public int stopTransferResource( String transferID )
	{
		// A null transferID returns -1 without a native call.
		if( transferID == null )
		{
			mxLogger.e( TAG, "invalid arg in stopTransferResource" );
			return -1;
		}

		mxLogger.i( TAG, "stopTransferResource(TID:%s)", transferID );

		int ret = stopTransferResource( dmc_handle, transferID );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "stopTransferResource failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 * This function will move object at objectID to newParentID.
	 *
	 * @param objectID ObjectID of the objectto be moved to new parent
	 * @param newParentID newParentID of the specific object<br>
	 * @return 0 on success, -1 on invalid argument, otherwise error code
	 */	
	public int moveObject( String objectID, String newParentID )
	{
		// Both IDs are required, and either one null returns -1.
		if( objectID == null || newParentID == null )
		{
			mxLogger.e( TAG, "invalid arg in moveObject" );
			return -1;
		}

		mxLogger.i( TAG, "moveObject(OID:%s, NewParentID:%s)", objectID, newParentID );

		int ret = moveObject( dmc_handle, objectID, newParentID );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "moveObject failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 * This function will change requested object's information after the object has been created.
	 *
	 * @param objectID objectID of the specific object<br>
	 * @param tagName The tagname of the specific object
	 * @param newValue The new value of specific object
	 * @return 0 on success, -1 on invalid argument, otherwise error code
	 */
	public int updateObject( String objectID, String tagName, String newValue )
	{
		// All three strings are required, and any null returns -1 without a native call.
		if( objectID == null || tagName == null || newValue == null )
		{
			mxLogger.e( TAG, "invalid arg in updateObject" );
			return -1;
		}

		mxLogger.i( TAG, "updateObject(OID:%s,CurTagVal:%s,NewTagVal:%s)", objectID, tagName, newValue );

		int ret = updateObject( dmc_handle, objectID, tagName, newValue );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "updateObject failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 * This function will delete MediaServer's content object caching.
	 *
	 * @return 0 : success, otherwise error code<br>
	 */
	public int deleteObjectCache() 
	{
		mxLogger.i( TAG, "deleteObjectCache" );
		
		int ret = deleteObjectCache( dmc_handle );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "deleteObjectCache failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 * This function will request the sort capabilities of the current MediaServer.<br>
	 * 
	 * @return 0 : success, otherwise error code<br>
	 */
	public int invokeGetSortCapabilities( )
	{
		mxLogger.i( TAG, "invokeGetSortCapabilities" );
		
		int ret = invokeGetSortCapabilities( dmc_handle );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeGetSortCapabilities failed(%d)", ret );
		}

		return ret;
	}

	/**
	 * This function will retrieve a customized capability value of a device.<br>
	 * 
	 * @param udn UDN of the device
	 * @param nsName namespace name of device's service
	 * @param cap capability name
	 * @return value of the capability
	 */
	public String get_UserDevCap( String udn, String nsName, String cap, int cmpType )
	{
		mxLogger.i( TAG, "get_UserDevCap(UDN:%s,Namespace:%s Name:%s DeviceType:%d", 
						udn, nsName, cap, cmpType );
		
		// No argument is checked here, so null values reach the native call as they are.
		return super.get_UserDevCap( dmc_handle, udn, nsName, cap, cmpType );
	}

	/**
	 * Sets the URI of the media on the current renderer with optional cds data.
	 * 
	 * @param uri URI<br>
	 * @param data resource cds data, may be null<br>
	 * @return error code
	 */
	public int invokeSetUriWithCdsData( String uri, CDS_DATA data )
	{
		// A null uri returns -1 before any native call, whether or not data is given.
		if( uri == null )
		{
			mxLogger.e( TAG, "invalid arg in invokeSetUriWithCdsData" );
			return -1;
		}

		mxLogger.i( TAG, "invokeSetUriWithCdsData(URI:%s,CdsData:%s)", uri, data != null ? data.Title : "null" );

		int ret;

		// When no CDS data is given, a reference of 0 is passed to the native call in its place.
		if( data == null )
		{
			ret = invokeSetUriWithCdsData( dmc_handle, uri, 0 );
		}
		else
		{
			ret = invokeSetUriWithCdsData( dmc_handle, uri, data.getRef() );
		}
		
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeSetUriWithCdsData failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 * Requests SetAVTransportURI to the MediaRenderer with the delivered metadata.
	 * 
	 * @param uri resource uri to request
	 * @param metaStr string of metadata for media resource
	 * @return 0 : success, otherwise error code
	 */	
	public int setUriWithMeta( String uri, String metaStr )
	{
		if( uri == null )
		{
			mxLogger.e( TAG, "invalid arg in setUriWithMeta" );
			return -1;
		}

		// Only the presence of metadata is logged, never its content.
		mxLogger.i( TAG, "setUriWithMeta(URI:%s,Meta:%s)", uri, metaStr != null ? "<...>" : "null" );
		
		int ret = setUriWithMeta( dmc_handle, uri, metaStr );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "setUriWithMeta failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 * Playback function
	 * @return 0 : success, otherwise error code
	 */	
	public int invokePlay()
	{
		mxLogger.i( TAG, "invokePlay(hndl:%d)", dmc_handle );
		
		int ret = invokePlay( dmc_handle );
		
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokePlay failed(%d)", ret );
		}

		return ret;
	}

	/**
	 * Playback function
	 * @return 0 : success, otherwise error code
	 */	
	public int invokeStop()
	{
		mxLogger.i( TAG, "invokeStop(hndl:%d)", dmc_handle );
		
		int ret = invokeStop( dmc_handle );
		
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeStop failed(%d)", ret );
		}

		return ret;
	}	

	/**
	 * Playback function
	 * @return 0 : success, otherwise error code
	 */	
	public int invokePause()
	{
		mxLogger.i( TAG, "invokePause(hndl:%d)", dmc_handle );
		
		int ret = invokePause( dmc_handle );
		
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokePause failed(%d)", ret );
		}

		return ret;
	}	

	/**
	 * Playback function, seeks by relative time
	 * @return 0 : success, otherwise error code
	 */	
	public int invokeSeek( int pos )
	{
		mxLogger.i( TAG, "invokeSeek(hndl:%d,DMC.AVT_SEEK_MODE_REL_TIME, pos:%d)", dmc_handle, pos );

		// seek mode 2 : relative time
		int ret = invokeSeek( dmc_handle, 2, pos );
		
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeSeek failed(%d)", ret );
		}

		return ret;
	}		

	/**
	 * Playback function
	 * @return 0 : success, otherwise error code
	 */	
	 
	public int invokeGetPositionInfo()
	{
		mxLogger.i( TAG, "invokeGetPositionInfo(hndl:%d)", dmc_handle );

		int ret = invokeGetPositionInfo( dmc_handle );
		
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeGetPositionInfo failed(%d)", ret );
		}

		return ret;
	}			

	/**
	 * Control render's mute state
	 * @return 0 : success, otherwise error code
	 */		
	public int invokeSetMute( String channel, int muting )
	{
		// A null channel returns -1 before any native call. The muting value is not range-checked.
		if( channel == null )
		{
			mxLogger.e( TAG, "invalid arg in invokeSetMute" );
			return -1;
		}		

		mxLogger.i( TAG, "invokeSetMute(hndl:%d,ch:%s,mute:%d)", dmc_handle, channel, muting );

		int ret = invokeSetMute( dmc_handle, channel, muting );
		
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeSetMute failed(%d)", ret );
		}

		return ret;
	}	

	/**
	 * Set render's volume
	 * @return 0 : success, otherwise error code
	 */		
	public int invokeSetVolume( String channel, int volume )
	{
		// A null channel returns -1 before any native call. The volume value is not range-checked
		// here.
		if( channel == null )
		{
			mxLogger.e( TAG, "invalid arg in invokeSetVolume" );
			return -1;
		}

		mxLogger.i( TAG, "invokeSetVolume(hndl:%d,ch:%s,vol:%d)", dmc_handle, channel, volume );

		int ret = invokeSetVolume( dmc_handle, channel, volume );
		
		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeSetVolume failed(%d)", ret );
		}

		return ret;
	}	

	/**
	 * Request the current transport actions of the renderer<br>
	 * @return 0 : success, otherwise error code
	 */		
	public int invokeGetCurrentTransportActions()
	{
		mxLogger.i( TAG, "invokeGetCurrentTransportActions(hndl:%d)", dmc_handle );

		int ret = invokeGetCurrentTransportActions( dmc_handle );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeGetCurrentTransportActions failed(%d)", ret );
		}

		return ret;
	}

	/**
	 * Request the device's protocolInfo<br>
	 * @return 0 : success, otherwise error code
	 */		
	public int invokeGetProtocolInfo( int index )
	{
		mxLogger.i( TAG, "invokeGetProtocolInfo(hndl:%d,type:%d)", dmc_handle, index );

		int ret = invokeGetProtocolInfo( dmc_handle, index );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeGetProtocolInfo failed(%d)", ret );
		}

		return ret;
	}

	/**
	 * getChannelName<br>
	 * @return channel name
	 */		
	public String getChannelName( int index )
	{
		mxLogger.i( TAG, "getChannelName(hndl:%d,idx:%d)", dmc_handle, index );

		return getChannelName( dmc_handle, index );
	}

	/**
	 * getVolume<br>
	 * @return volume
	 */		

	public int getVolume( int index )
	{
		mxLogger.i( TAG, "getVolume(hndl:%d,idx:%d)", dmc_handle, index );

		return getVolume( dmc_handle, index );
	}

	/**
	 * getMute<br>
	 * @return mute
	 */		

	public int getMute( int index )
	{
		mxLogger.i( TAG, "getMute(hndl:%d,idx:%d)", dmc_handle, index );

		return getMute( dmc_handle, index );
	}

	/**
	 * getChannelCount<br>
	 * @return channel count
	 */		

	public int getChannelCount()
	{
		mxLogger.i( TAG, "getChannelCount(hndl:%d)", dmc_handle );

		return getChannelCount( dmc_handle );
	}

	/**
	 * getMediaTitle<br>
	 * @return media title
	 */		

	public String getMediaTitle()
	{
		mxLogger.i( TAG, "getMediaTitle(hndl:%d)", dmc_handle );

		return getMediaTitle( dmc_handle );
	}

	/**
	 * getMediaUrl<br>
	 * @return media url
	 */		

	public String getMediaUrl()
	{
		mxLogger.i( TAG, "getMediaUrl(hndl:%d)", dmc_handle );

		return getMediaUrl( dmc_handle );
	}

	/**
	 *  Request DeviceCapabilities
	 */		

	public int invokeGetDeviceCapabilities()
	{
		mxLogger.i( TAG, "invokeGetDeviceCapabilities(hndl:%d)", dmc_handle );
		
		int ret = invokeGetDeviceCapabilities( dmc_handle );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeGetDeviceCapabilities failed(%d)", ret );
		}
		
		return ret;
	}

	/**
	 *  Request MediaInfo
	 */		

	public int invokeGetMediaInfo()
	{
		mxLogger.i( TAG, "invokeGetMediaInfo(hndl:%d)", dmc_handle );
		
		int ret = invokeGetMediaInfo( dmc_handle );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeGetMediaInfo failed(%d)", ret );
		}
		
		return ret;
	}	

	/**
	 *  Request TransportInfo
	 */		

	public int invokeGetTransportInfo()
	{
		mxLogger.i( TAG, "invokeGetTransportInfo(hndl:%d)", dmc_handle );
		
		int ret = invokeGetTransportInfo( dmc_handle );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeGetTransportInfo failed(%d)", ret );
		}
		
		return ret;
	}		

	/**
	 *  Request TransportSettings
	 */		

	public int invokeGetTransportSettings()
	{
		mxLogger.i( TAG, "invokeGetTransportSettings(hndl:%d)", dmc_handle );
		
		int ret = invokeGetTransportSettings( dmc_handle );

		if( ret != 0 )
		{
			mxLogger.e( TAG, "invokeGetTransportSettings failed(%d)", ret );
		}
		
		return ret;
	}			

	/**
	 *  Check Network status with device
	 */
	public int isAliveDevice(String udn)
	{
		// A null udn returns -1 before any native call.
		if( udn == null )
		{
			mxLogger.e( TAG, "invalid arg in isAliveDevice" );
			return -1;
		}		

		mxLogger.i( TAG, "isAliveDevice(hndl:%d,Common.MXDLNA_MEDIA_DEVICE_TYPE,UDN:%s)", dmc_handle, udn );

		// Device type 0 is the media device type, the same one used by msearch and getDeviceInfo.
		int ret = isAliveDevice( dmc_handle, 0, udn );

		if( ret != -1 )
		{
			mxLogger.e( TAG, "isAliveDevice failed(%d)", ret );
		}

		return ret;
	}

	/**
	 *  getPlayStatus
	 */		
	public int getPlayStatus()
	{		
		int ret = getPlayStatus( dmc_handle );
		
		if( ret != -1 )
		{
			mxLogger.e( TAG, "getPlayStatus failed(%d)", ret );
		}

		return ret;
	}

	/**
	 *  invoke_X-DoCommand
	 */	
	 public int invoke_X_DoCommand( String cmd )
	{
		// A null cmd returns -1 before any native call.
		if( cmd == null )
		{
			mxLogger.e( TAG, "invalid arg in invoke_X_DoCommand" );
			return -1;
		}		

		mxLogger.i( TAG, "invoke_X_DoCommand(hndl:%d,cmd:%s)", dmc_handle, cmd );

		int ret = invoke_X_DoCommand( dmc_handle, cmd );
		
		if( ret != -1 )
		{
			mxLogger.e( TAG, "invoke_X_DoCommand failed(%d)", ret );
		}

		return ret;
	 }	
	 	
	/**
	 *  prev
	 */		
	public int prev( )
	{
		mxLogger.i( TAG, "prev(hndl:%d)", dmc_handle );
		
		int ret = prev( dmc_handle );

		if( ret != -1 )
		{
			mxLogger.e( TAG, "prev failed(%d)", ret );
		}

		return ret;
	}

	/**
	 *  next
	 */		
	public int next( )
	{
		mxLogger.i( TAG, "next(hndl:%d)", dmc_handle );
		
		int ret = next( dmc_handle );

		if( ret != -1 )
		{
			mxLogger.e( TAG, "next failed(%d)", ret );
		}

		return ret;
	}	 

	/**
	 *  upload internal file to server
	 */
	public int uploadOpenObject( String udn, String parent_id, int ofType, String strFileName )
	{
		// udn, parent_id and strFileName are required, while ofType is passed through unchecked.
		if( udn == null || parent_id == null || strFileName == null )
		{
			mxLogger.e( TAG, "invalid arg in uploadOpenObject" );
			return -1;
		}		

		mxLogger.i( TAG, "uploadOpenObject(hndl:%d,UDN:%s,ParentID:%s,flag:%d,path:%s)", 
						dmc_handle, udn, parent_id, ofType, strFileName );

		int ret = super.uploadOpenObject( dmc_handle, udn, parent_id, ofType, strFileName );

		if( ret != -1 )
		{
			mxLogger.e( TAG, "uploadOpenObject failed(%d)", ret );
		}

		return ret;
	}

	/**
	 *  resume the upload transfer of a session
	 */		
	public int uploadResumeTransfer( int obj_id )
	{
		mxLogger.i( TAG, "uploadResumeTransfer(hndl:%d,sess:%d)", dmc_handle, obj_id );

		int ret = super.uploadResumeTransfer( dmc_handle, obj_id );

		if( ret != -1 )
		{
			mxLogger.e( TAG, "uploadResumeTransfer failed(%d)", ret );
		}

		return ret;
	}		

	/**
	 *  get device's protocol information
	 */		
	public int getDeviceProtocolInfo( int index, String udn )
	{
		// Returns 0 both for a null udn and for a native failure, so callers cannot tell the two
		// apart from the value.
		if( udn == null )
		{
			mxLogger.e( TAG, "invalid arg in getDeviceProtocolInfo" );
			return 0;
		}
		
		mxLogger.i( TAG, "getDeviceProtocolInfo(hndl:%d,type:%d,UDN:%s)", dmc_handle, index, udn );

		int ret = getDeviceProtocolInfo( dmc_handle, index, udn );

		if( ret == 0 )
		{
			mxLogger.e( TAG, "getDeviceProtocolInfo failed(%d)", ret );
		}

		return ret;
	}

	/**
	 *  get Object's metadata
	 */		
	public String getMediaMetaString(CDS_DATA mediaData) 
	{
		// A null mediaData returns null, since no native reference is available to read.
		if( mediaData == null )
		{
			mxLogger.e( TAG, "invalid arg in getMediaMetaString" );
			return null;
		}
		
		mxLogger.i( TAG, "getMetaString(cds(Title:%s,ID:%s))", mediaData.Title, mediaData.ID );

		// The metadata is read through the native reference that mediaData holds.
		return getMetaString(mediaData.getRef());
	}

	/**
	 * get local ip address associated with peer device
	 * 
	 * @param udn UDN of the device
	 * @return ip address of local host
	 */	
	public String getConnectedHostIPAddress( int idx, String udn )
	{
		// The udn is the only argument checked here.
		if( udn == null )
		{
			mxLogger.e( TAG, "invalid arg in getConnectedHostIPAddress" );
			return null;
		}
		
		mxLogger.i( TAG, "getConnectedHostIPAddress(hndl:%d,type:%d,UDN:%s)", dmc_handle, idx, udn );

		// A null udn returns null without a native call, and idx is passed through unchecked.
		return super.getConnectedHostIPAddress( dmc_handle, idx, udn );
	 }

	/**
	 * get ip address of the peer device
	 * 
	 * @param udn UDN of the device
	 * @return ip address of the device
	 */	
	public String getConnectedDeviceIPAddress( int idx, String udn )
	{
		// The udn is the only argument checked here.
		if( udn == null )
		{
			mxLogger.e( TAG, "invalid arg in getConnectedDeviceIPAddress" );
			return null;
		}
		
		mxLogger.i( TAG, "getConnectedDeviceIPAddress(hndl:%d,type:%d,UDN:%s)", dmc_handle, idx, udn );

		// A null udn returns null without a native call, and idx is passed through unchecked.
		return super.getConnectedDeviceIPAddress( dmc_handle, idx, udn );
	 }
	
	/**
	 *  Get Fling Mode Information
	 */	
	public int invoke_X_GetFlingInfo()
	{
		mxLogger.i( TAG, "invoke_X_GetFlingInfo(hndl:%d)", dmc_handle );

		int ret = super.invoke_X_GetFlingInfo( dmc_handle );

		// Zero is the failure value for this call, unlike the other invoke methods, where non-zero
		// means failure.
		if( ret == 0 )
		{
			mxLogger.e( TAG, "invoke_X_GetFlingInfo failed(%d)", ret );
		}

		return ret;
	}

	/**
	 *  make user cds data 
	 */	
	public CDS_DATA makeUserCdsData( String xmlStr )
	{
		CDS_DATA ret = null;
		
		// A null xmlStr returns null before any native call.
		if( xmlStr == null )
		{
			mxLogger.e( TAG, "invalid arg in makeUserCdsData" );
			return null;
		}

		mxLogger.i( TAG, "makeUserCdsData(hndl:%d, meta:%s)", dmc_handle, xmlStr );

		// A zero reference means the native side could not build the data from xmlStr. The method
		// then returns null, the same result as for a null argument.
		int ref = super.makeUserCdsData( dmc_handle, xmlStr );

		if( ref != 0 )
		{
			// The CDS_DATA is built before freeUserCdsData releases the native reference, so the
			// object must not be created after the free.
			ret = new CDS_DATA(ref);
			super.freeUserCdsData( ref );
		}
		else
		{
			mxLogger.e( TAG, "makeUserCdsData failed" );
		}
		
		return ret;
	}	

	/***************************
	 * Pairing function
	 **************************/
	/* Returns null if _udn is null */

	public String getPairingDeviceUDN( String _udn )
	{
		if( _udn == null )
		{
			mxLogger.e( TAG, "invalid arg in getPairingDeviceUDN" );
			return null;
		}
		
		mxLogger.i( TAG, "getPairingDeviceUDN(hndl:%d,UDN:%s)", dmc_handle, _udn );

		// A null _udn returns null before the native lookup. Otherwise the native result is
		// returned as is.
		return getPairingDeviceUDN( dmc_handle, _udn );
	}

	/***************************
	 * Renderer's ProtocolInfo Filtering
	 **************************/
	/* Sets the protocolInfo filter applied to renderers */	 
	public int setRendererProtocolInfoFilter( String protocolInfo )
	{
		// protocolInfo is passed through unchecked, null included, and no log line is written.
		return setRendererProtocolInfoFilter( dmc_handle, protocolInfo );
	}
}
