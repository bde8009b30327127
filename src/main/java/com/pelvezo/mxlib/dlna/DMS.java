/*
 * Abstract base for a media server on the mxdlna_dms and dmsJNI libraries: the Java side declares
 * native calls that pass opaque int handles, and subclasses supply the six callbacks the native
 * side invokes. fileScannerCreate takes a database handle and a server handle, so both must exist
 * before a scanner is made, and the scanner's int is what the later fileScanner calls take. During
 * a scan, found and vanished paths arrive through the two scan filter callbacks.
 */
package com.pelvezo.mxlib.dlna;

import com.pelvezo.mxlib.common.Common;
import com.pelvezo.mxlib.common.ServiceBase;
import com.pelvezo.mxlib.common.data.MXDLNA_REF;

/**
 * Digital Media Server: the server, its content database, the file scanner that fills it and the
 * system folders. The native side calls back into the scan filter and user process events while
 * it scans and while controllers upload, move, rename or destroy content.
 */
public abstract class DMS implements ServiceBase {

	static {
		// Runs once, when the class is first initialized; a missing library throws
		// UnsatisfiedLinkError here and leaves the class unusable, so no native method can be
		// reached unless both are loaded.
		System.loadLibrary("mxdlna_dms");
		System.loadLibrary("dmsJNI");
	}

	/**
	 * Starts the shared Common layer only when Common.isStarted is false, so later instances reuse
	 * it.
	 */
	public DMS() {
		if (!Common.isStarted) {
			Common.startEx();
		}
	}

	/**
	 * Releases what the subclass set up; the native handles are destroyed by the subclass first.
	 */
	public void finalized() throws Throwable {
	}

	//--------------------
	// callbacks from the native side
	//--------------------

	/**
	 * A scanned file or folder was found; returns the added item, or a negative code to skip it.
	 */
	protected abstract int scanFilterAddEvent(int userHandle, int hDb, String real_path, String real_file_name,
			String searchRootPath) throws UnsatisfiedLinkError;

	/**
	 * A scanned file or folder is gone.
	 */
	protected abstract int scanFilterRemoveEvent(int userHandle, int hDb, String real_path) throws UnsatisfiedLinkError;

	/**
	 * Like the other callbacks, this is looked up from native code by name and signature, so
	 * changing its name, parameter types or int return breaks the call at run time even though
	 * Java still compiles.
	 */
	protected abstract int userProcessUploadDoneEvent(int destroyType, String tmpFileApp, String titlePathAPP,
			String parentPhyLocationAPP, int object, int refCount) throws UnsatisfiedLinkError;

	protected abstract int userProcessMoveObjectEvent(int pCurrObject, int pNewParentObject, int isFolder,
			String currentCdsTitlePathUTF8, String currentRealLocationUTF8, String newParentCdsTitlePathUTF8,
			String newParentRealLocationUTF8, int ppNewRealLocationUTF8) throws UnsatisfiedLinkError;

	protected abstract int userProcessUpdateObjectEvent(int pObject, int isFolder, String currentTitlePathAPP,
			String currentRealLocationAPP, String currTitleAPP, String newTitleAPP, int ppNewRealLocationUTF8)
			throws UnsatisfiedLinkError;

	protected abstract int userProcessDestroyDoneEvent(int uploadType, String tmpFilename, String titlePath,
			String titlePathLocation, int object, int savedFilenameUTF8) throws UnsatisfiedLinkError;

	//--------------------
	// JNI method
	//--------------------

	public native int createDms(int serverInfo) throws UnsatisfiedLinkError;
	/**
	 * Every handle here is a plain int passed through unchecked, so a handle of the wrong kind or
	 * one already destroyed is not caught before the native call.
	 */
	public native void destroyDms(int dmsHandle) throws UnsatisfiedLinkError;

	public native int dbCreateHandle(int dbInfo) throws UnsatisfiedLinkError;
	public native void dbDestroyHandle() throws UnsatisfiedLinkError;
	/**
	 * fileSize is a long, so sizes above the int range reach the native call intact.
	 */
	public native int dbNewAddItemProp(String location, String fileName, long fileSize) throws UnsatisfiedLinkError;
	public native void dbFreeAddItemProp(int addItemProp) throws UnsatisfiedLinkError;
	public native int dbNewRemoveProp(String location) throws UnsatisfiedLinkError;
	public native void dbFreeRemoveProp(int removeProp) throws UnsatisfiedLinkError;
	/**
	 * Takes userHandle and hDb in the same order and types as scanFilterAddEvent receives them, so
	 * a callback can pass its own arguments straight through.
	 */
	public native int dbAddCdsItem(int userHandle, int hDb, int addItemProp, String parentId, int flags) throws UnsatisfiedLinkError;
	public native int dbRemoveCdsItem(int userHandle, int hDb, int removeProp, String parentId, int flags) throws UnsatisfiedLinkError;
	public native int dbAddCreator(int addItemProp, String creator) throws UnsatisfiedLinkError;
	public native int dbChangeTitle(int addItemProp, String title) throws UnsatisfiedLinkError;
	public native int dbSetTreeInfo(int addItemProp, int treeType, String value) throws UnsatisfiedLinkError;
	public native int dbAddResProp(int addItemProp, int resource) throws UnsatisfiedLinkError;
	public native int dbAddResource(int userHandle, int hDb, int resource, String location) throws UnsatisfiedLinkError;
	public native int dbRemoveResource(int userHandle, int hDb, String location) throws UnsatisfiedLinkError;
	public native int dbRemoveThumbnail(int userHandle, int object) throws UnsatisfiedLinkError;

	/**
	 * The scanner argument is an MXDLNA_REF, while every later fileScanner call takes the scanner
	 * as an int.
	 */
	public native int fileScannerCreate(MXDLNA_REF scanner, int scanOption, int hDb, int dmsHandle) throws UnsatisfiedLinkError;
	public native int fileScannerDestroy(int scanner) throws UnsatisfiedLinkError;
	public native int fileScannerAddDirectory(int scanner, int scanData, int flags) throws UnsatisfiedLinkError;
	public native int fileScannerStartScan(int scanner, int oneShot) throws UnsatisfiedLinkError;
	public native int fileScannerStopScan(int scanner) throws UnsatisfiedLinkError;
	public native int makeRelPath(String rootPath, String realPath, MXDLNA_REF relPath, int withFileName) throws UnsatisfiedLinkError;

	/**
	 * create is an int rather than a boolean, as are visible in sfmSetFolderProperty and oneShot
	 * in fileScannerStartScan.
	 */
	public native int sfmGetRootSystemFolder(int dmsHandle, int type, int create) throws UnsatisfiedLinkError;
	public native int sfmMakeSystemFolder(int dmsHandle, int parentFolder, String title, int folderProperty) throws UnsatisfiedLinkError;
	public native int sfmAddSubSystemFolder(int folder, int folderProperty) throws UnsatisfiedLinkError;
	public native int sfmSetFolderProperty(int folderProperty, int folderType, int mediaType, int sortType, int visible) throws UnsatisfiedLinkError;
	public native int sfmSetAllFolder(int folder, String title) throws UnsatisfiedLinkError;
	public native int sfmRemoveAllSystemFolder() throws UnsatisfiedLinkError;
	public native int sfmAddPlaylistItem(int userHandle, int hDb, int addItemProp, int playlist) throws UnsatisfiedLinkError;
	public native int sfmRemovePlaylistItem(int userHandle, int hDb, int removeProp, String title, int playlist) throws UnsatisfiedLinkError;
}
