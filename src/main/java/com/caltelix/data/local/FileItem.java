package com.caltelix.data.local;

import com.caltelix.data.BaseItem;

import java.io.File;

public class FileItem extends BaseItem
{
	public FileItem()
	{
		super(31);
	}
	
	@Override 
	public String getDynamicMediaUrl(String protocol, String item) 
	{ 
		String url = "";
		
		int index = protocol.lastIndexOf("://");
		if (index > 0)
		{
			url = protocol.substring(index+2);
		}

		return url; 
	} 
	
	public String getDynamicThumbnailUrl(String protocol, String item) 
	{ 
		String url = "";
		
		int index = protocol.lastIndexOf("://");
		if (index > 0)
		{
			url = protocol.substring(index+2);
		}

		return url; 
	}
	
	public boolean rename(String source, String newName)
	{
		// source must contain a slash; "/a/b/c.txt" renamed to "d.txt" targets "/a/b/d.txt" in the
		// same directory.
		int index = source.lastIndexOf("/");
		String dest = source.substring(0, index) + "/";
			
		// Returns File.renameTo's result, which is false when the rename fails.
		return new File(source).renameTo(new File(dest + newName));
	}
	
	public boolean delete(String filePath)
	{
		return new File(filePath).delete();
	}
}
