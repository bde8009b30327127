package com.pelvezo.mxlib.dlna.data.dms.event;

/**
 * Settings of the phone's media server: its name and UDN, its database and temporary folders, the
 * upload folder and the folders it shares.
 */
public class DmsConfiguration {
	public String ServerName;
	public String UDN;
	public String DefaultFolderPath;
	public String DefaultDbFolderPath;
	public String DefaultSharedFolderPath;
	public String DefaultSharedFolderPath2;
	public String DefaultTempFolderPath;
	public int FolderCnt;
	public String[] FolderPath;
	/**
	 * Deletes the content database before the server starts.
	 */
	public boolean isDbCleanUp;
}
