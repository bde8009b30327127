/*
 * Keeps one saved cloud login in a Vector and mirrors it to a serialized file at mFilePath. The
 * constructor loads the file, push replaces whatever was stored, and removeData empties it. Each
 * of these rewrites the file.
 */
package com.caltelix.save;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class SaveCloudManager {
    private Vector<SaveCloudData> mCloudStack;
    public String mFilePath;
    public SaveCloudManager(String filepath){
      mFilePath = filepath;
      mCloudStack = new Vector<SaveCloudData>();
      loadCloudSaveFile();
    }

    /**
     * removeData runs first, so after push the vector holds exactly this one entry. The file is
     * written twice, first empty and then with the entry.
     */
    public synchronized SaveCloudData push(String email, String password, boolean isLogin){
      SaveCloudData stuff = new SaveCloudData(email, password, isLogin);
      if(stuff != null){
        removeData();
        mCloudStack.add(stuff);
        savedFile();
      }
      return stuff;
    }

    /**
     * Reads index 0. On an empty vector, Vector.get throws ArrayIndexOutOfBoundsException rather
     * than returning null.
     */
    public synchronized SaveCloudData peek(){
      SaveCloudData stuff = mCloudStack.get(0);
      if (stuff != null)
      {
    	  return stuff;
      }
     
      return null;
    }
    
    public void removeData()
    {
    	mCloudStack.removeAllElements();
    	savedFile();
    }
    
    /**
     * A missing or unreadable file leaves the empty vector from the constructor in place, and
     * errors are only printed.
     */
    private void loadCloudSaveFile() {
    	  FileInputStream fstream = null;
    	  ObjectInputStream oStream = null;
    	  try{
    	   fstream = new FileInputStream(mFilePath);
    	   if( fstream != null ){
    	    oStream = new ObjectInputStream( fstream );
    	    mCloudStack = (Vector<SaveCloudData>)oStream.readObject();   
    	   }
    	  } catch( FileNotFoundException fne ) {
    	   fne.printStackTrace();
    	  } catch( IOException ie ){
    	   ie.printStackTrace();
    	  } catch(ClassNotFoundException cnfe){
    	   cnfe.printStackTrace();
    	  }
    	  
    	  try{
    	   if(oStream != null) oStream.close();
    	   if(fstream != null) fstream.close();
    	  } catch( IOException ie ){
    	   ie.printStackTrace();
    	  } 
    	 }
    
    public synchronized void savedFile() {
    	 try{
    	  FileOutputStream fstream = new FileOutputStream( mFilePath );
    	  ObjectOutputStream oStream = new ObjectOutputStream( fstream );
    	  oStream.writeObject( mCloudStack );
    	  oStream.close();
    	 } catch( FileNotFoundException fn ) {
    	  fn.printStackTrace();
    	 } catch( IOException fi ) {
    	  fi.printStackTrace();
    	 }
     }
    
    
    /**
     * Returns -1 for a null vector, where the channel and Woon managers return 0.
     */
    public int getStackSize()
    {
    	if (mCloudStack != null)
    	{
    		return mCloudStack.size();
    	}
    	return -1;
    }
    
}
