/*
 * Holds SaveWoonData entries in an untyped Vector and rewrites one serialized file at mFilePath
 * after every change. The constructor loads that file. push adds an entry built from connection
 * data, changeObj updates a saved password, and removeObj deletes by pin_code, each ending with
 * savedFile. WoonServerList reads the entries back by index with getStackSize and peek.
 */
package com.caltelix.save;

import com.pelvezo.mxlib.ra.data.rac.WID_CONNECTION_DATA;
import com.caltelix.data.woon.WoonServer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Woon Item List를 Save 하고 데이터를 복원하는 Save Manager
 *
 */
public class SaveWoonManager {
    private Vector mWoonStack;
    public String mFilePath;
    public SaveWoonManager(String filepath){
      this.mFilePath = filepath;
      mWoonStack = new Vector();
      loadWoonSaveFile();
    }

    /**
     * removeObj first drops any entry whose pin_code equals the wid, then the new entry is
     * appended. The file is written twice, once by removeObj and once here.
     */
    public synchronized SaveWoonData push(WID_CONNECTION_DATA stuff){
      SaveWoonData data = new SaveWoonData(stuff);
      if(data != null){
    	  removeObj(stuff.wid);
    	  mWoonStack.add(data);
    	  savedFile();
      }
      return data;
    }

    /**
     * pos must be in 0 to size-1, otherwise Vector.get throws.
     */
    public synchronized SaveWoonData peek(int pos){
      SaveWoonData stuff = (SaveWoonData) mWoonStack.get(pos);
        if(stuff != null){
           return stuff;
        }
     
        return null;
    }
	
    /**
     * Changes only the password of the first entry whose pin_code equals server.ID, and rewrites
     * the file even when there is no match.
     */
    public void changeObj(WoonServer server)
    {
      for(int i=0; i<mWoonStack.size(); ++i){
        SaveWoonData obj = (SaveWoonData) mWoonStack.get(i);
        if(obj.pin_code != null && obj.pin_code.equals( server.ID ))
        {
        	obj.password = server.password;
        	mWoonStack.set(i, obj);
        	break;
        }
       
      }
      savedFile();	
    }

    /**
     * Removes the first match only, and an unknown pin_code still rewrites the file.
     */
    public void removeObj(String pin_code){
        for(int i=0; i<mWoonStack.size(); ++i){
          SaveWoonData obj = (SaveWoonData) mWoonStack.get(i);
          if(obj.pin_code != null &&  obj.pin_code.equals(pin_code)){
            mWoonStack.remove(i);
            break;
          }
        }
        savedFile();
    }

  
    /**
     * If the file is missing or unreadable, the empty vector from the constructor is kept and the
     * error is only printed.
     */
    private void loadWoonSaveFile() {
      FileInputStream fstream = null;
      ObjectInputStream oStream = null;
      try{
       fstream = new FileInputStream(mFilePath);
       if( fstream != null ){
        oStream = new ObjectInputStream( fstream );
            mWoonStack = (Vector)oStream.readObject();   
       }
        Print();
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
       try {
        FileOutputStream fstream = new FileOutputStream( mFilePath );
        ObjectOutputStream oStream = new ObjectOutputStream( fstream );
        oStream.writeObject( mWoonStack );
        oStream.close();
       } catch( FileNotFoundException fn ) {
        fn.printStackTrace();
       }  catch( IOException fi ) {
        fi.printStackTrace();
       }
    }

    /**
     * Walks the entries and casts each to SaveWoonData, but writes no output.
     */
    public void Print(){
      int size =  mWoonStack.size();
      for( int i = 0; i < size; ++i ){
         SaveWoonData item = (SaveWoonData) mWoonStack.get( i );
       }
    }
    
    /**
     * Returns 0 when the vector is null.
     */
    public int getStackSize(){
  
    	if( mWoonStack != null ){
            return mWoonStack.size();
        }
           
    	return 0;
    }
}
