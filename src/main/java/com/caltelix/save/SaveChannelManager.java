/*
 * Keeps saved channel name and URL pairs in a Vector and mirrors it to one serialized file at
 * mFilePath. The constructor loads the file. push, changeName, changeUrl and removeObj each change
 * the vector and then rewrite the whole file through savedFile. An entry is identified by its name
 * and URL together. push removes an equal pair before appending, so a repeated pair moves to the
 * end instead of being duplicated.
 */
package com.caltelix.save;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class SaveChannelManager {
	private Vector<SaveChannelData> mSaveStack;
	public String mFilePath;
	
	public SaveChannelManager(String filepath) { 
		mFilePath = filepath; 
		mSaveStack = new Vector<SaveChannelData>();
		loadWoonSaveFile(); 
	}
	
	public synchronized SaveChannelData push(String channelName, String channelUrl) { 
		SaveChannelData stuff = new SaveChannelData(channelName, channelUrl);
		// A constructor result is never null, so this branch always runs.
		if (stuff != null) 
		{ 
			removeObj(channelName, channelUrl); 
			mSaveStack.add(stuff); 
			savedFile(); 
		} 
		return stuff; 
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for pos outside 0 to size-1. The null check
	 * only catches a stored null.
	 */
	public synchronized SaveChannelData peek(int pos) { 
		SaveChannelData stuff = mSaveStack.get(pos);
			if(stuff != null){ 
				return stuff; 
			} 
			return null; 
	}

	
	public void changeName( String oldName , String newName ) {
	 
	
		for(int i=0; i<mSaveStack.size(); i++) { 
		
			SaveChannelData stuff = mSaveStack.get(i); 
			
			// Only the first hit is renamed, and the file is rewritten even when nothing matched.
			if(stuff.channelName != null && stuff.channelName.equals(oldName)) { 
				stuff.channelName = newName;
				mSaveStack.set(i, stuff); 
				break; 
			} 
		
		}
	
		savedFile(); 
	}
	
	public void changeUrl( String name , String oldUrl, String newUrl ){
	
		for(int i=0; i<mSaveStack.size(); i++){ 
			SaveChannelData stuff = mSaveStack.get(i); 
			if(stuff.channelName != null && stuff.channelName.equals(name) && stuff.channelUrl.equals(oldUrl)){
				stuff.channelUrl = newUrl;
				mSaveStack.set(i, stuff); 
				break; 
			} 	
		}
		savedFile(); 
	}	
	
	/**
	 * Removes only the first entry matching both fields, and rewrites the file even when nothing
	 * matched.
	 */
	public void removeObj( String channelName, String channelUrl ) { 
		for(int i=0; i<mSaveStack.size(); i++){ 
			SaveChannelData stuff = mSaveStack.get(i); 
			if(stuff.channelName != null && stuff.channelName.equals(channelName) && stuff.channelUrl.equals(channelUrl)) { 
				mSaveStack.remove(i);
				break;
			} 				
		} 
		savedFile(); 
	}

	
	/**
	 * A missing or unreadable file leaves the empty vector from the constructor in place, and
	 * errors are only printed. On success, the vector read from the file replaces the current one
	 * entirely.
	 */
	public void loadWoonSaveFile()  {
	
		FileInputStream fstream = null;  
		ObjectInputStream oStream = null;  
		try{ 
	   	fstream = new FileInputStream(mFilePath);  
	   	if( fstream != null ){
	   		oStream = new ObjectInputStream( fstream );  
	   		mSaveStack = (Vector<SaveChannelData>)oStream.readObject();   
	   	} 
	   	Print();  
		} catch( FileNotFoundException fne )   {  
			fne.printStackTrace();  
		} catch( IOException ie ){   
			ie.printStackTrace();  
		} catch(ClassNotFoundException cnfe){  
			cnfe.printStackTrace();  
		}  
		
		try{   
			if(oStream != null) { oStream.close(); }   
			if(fstream != null) { fstream.close(); }
		}
		catch( IOException ie ){   
			ie.printStackTrace();  
		} 
	}

	
	/**
	 * Overwrites the file with the whole vector on each call. A failure is printed, and the
	 * in-memory list keeps its changes.
	 */
	public synchronized void savedFile(){ 
			try{   
	   	  FileOutputStream fstream = new FileOutputStream( mFilePath );  
	   	  ObjectOutputStream oStream = new ObjectOutputStream( fstream );  
	   	  oStream.writeObject( mSaveStack );   
	   	  oStream.close();  
			} catch( FileNotFoundException fn )  
			{   
				fn.printStackTrace();  
			}
			catch( IOException fi )  
			{   
				fi.printStackTrace();  
			} 
	}
	
	
	public void Print(){  
			int size = mSaveStack.size(); 
			for( int i = 0; i < size; ++i ){ 
				SaveChannelData item = mSaveStack.get( i );   
				Log.w("Debug : ", "channel " + item.channelName ); 
			}
	}
	
	/**
	 * Returns 0 when the vector is null.
	 */
	public int getStackSize(){
	
		if( mSaveStack != null )
	    	{   
			return mSaveStack.size();  
		}
	           
		return 0; 
	}
	    
}
