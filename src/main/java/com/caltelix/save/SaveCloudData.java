/*
 * Serializable record of one Dropbox login (email, password and whether it succeeded), stored by
 * SaveCloudManager.
 */
package com.caltelix.save;

import java.io.Serializable;

public class SaveCloudData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String dropboxEmail;
	public String dropboxPassword;
	public boolean dropboxLoginSucess;

	public SaveCloudData(String email, String password, boolean isLogin)
	{
		dropboxEmail = email;
		dropboxPassword = password;
		dropboxLoginSucess = isLogin;
	}
	
}
