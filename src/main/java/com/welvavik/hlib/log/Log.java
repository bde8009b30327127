/*
 * Static logging facade that forwards messages to android.util.Log, prefixed with the caller's
 * method and line, and can copy them to a per-session text file. Public boolean flags gate each
 * level. loadConfig sets them from HuConfig's debug mode, and init calls loadConfig before trying
 * to open the session file. The level methods share that file stream through saveLog, which writes
 * only while SAVE is true. logToFile stands apart: it appends one timestamped line to any path,
 * opening and closing its own writer on each call.
 */
package com.welvavik.hlib.log;

import android.app.Activity;

import com.welvavik.config.HuConfig;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.error.HuError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Time;

public class Log {
	/**
	 * Session log file and its stream, set by init; mFileOutput stays null unless the file was
	 * both created and opened.
	 */
	private static File mFile = null;
	private static FileOutputStream mFileOutput = null;
	
	/**
	 * Per-level switches checked on every call; they are public, so callers can change them after
	 * loadConfig.
	 */
	public static boolean VERBOSE = true;
	public static boolean DEBUG = true;
	public static boolean INFO = true;
	public static boolean WARN = true;
	public static boolean ERROR = true;
	public static boolean ASSERT = true;
	/**
	 * When true, the level methods also append each message to mFileOutput through saveLog.
	 */
	public static boolean SAVE = false;
	/**
	 * Gates both requestLog and w.
	 */
	public static boolean REQUESTLOG = true;
	public static String USERNAME = null;
	
	public static void loadConfig() {
		// Debug mode turns every level on; otherwise only ASSERT stays on. REQUESTLOG ends off in
		// both branches.
		if(HuConfig.getHuConfig().isDebugMode()==true) {
			VERBOSE = true;
			DEBUG = true;
			INFO = true;
			WARN = true;
			ERROR = true;
			ASSERT = true;
			SAVE = true;
			REQUESTLOG = false;
		} else {
			VERBOSE = false;
			DEBUG = false;
			INFO = false;
			WARN = false;
			ERROR = false;
			ASSERT = true;
			SAVE = true;
			REQUESTLOG = false;
		}
		// Whatever the mode, SAVE ends false here. Because init checks SAVE right after calling
		// this, init never opens a session file.
		SAVE = false;
	}
	
	/**
	 * Writes a banner with the current time and android.os.Build fields, flushing once at the end,
	 * and does nothing when no stream is open. On a write error the trace is printed and the rest
	 * of the banner is skipped.
	 */
	private static void printHeader(Activity act, HuDateTime time) {
		if (mFileOutput == null)
			return;
		
		try {
			mFileOutput.write("###################################################################\r\n".getBytes());
			mFileOutput.write("#                           Pelvezo Log System                      #\r\n".getBytes());
			mFileOutput.write(new String("# Current Time : " + time.getDateString() + " " + time.getTimeString() + "\r\n").getBytes());            
			mFileOutput.write("#-----------------------------------------------------------------#\r\n".getBytes());
			mFileOutput.write("# Platform Info                                                   #\r\n".getBytes());            
			mFileOutput.write("#                                                                 #\r\n".getBytes());            
			mFileOutput.write(new String("# " + "BOARD: " + android.os.Build.BOARD + "\r\n").getBytes());            
			mFileOutput.write(new String("# " + "BRAND: " + android.os.Build.BRAND + "\r\n").getBytes());            
			mFileOutput.write(new String("# " + "CPU_ABI: " + android.os.Build.CPU_ABI + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "DEVICE: " + android.os.Build.DEVICE + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "DISPLAY: " + android.os.Build.DISPLAY + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "FINGERPRINT: " + android.os.Build.FINGERPRINT + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "HOST: " + android.os.Build.HOST + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "ID: " + android.os.Build.ID + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "MANUFACTURER: " + android.os.Build.MANUFACTURER + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "MODEL: " + android.os.Build.MODEL + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "PRODUCT: " + android.os.Build.PRODUCT + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "TAGS: " + android.os.Build.TAGS + "\r\n").getBytes());
			// Build time is printed both as raw milliseconds and as a GMT string made through
			// java.sql.Time.
			mFileOutput.write(new String("# " + "UNIX TIME: " + android.os.Build.TIME + " GMT TIME :" + new Time(android.os.Build.TIME).toGMTString() + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "TYPE: " + android.os.Build.TYPE + "\r\n").getBytes());
			mFileOutput.write(new String("# " + "USER: " + android.os.Build.USER + "\r\n").getBytes());
			mFileOutput.write("#                                                                 #\r\n".getBytes());            
			mFileOutput.write("#-----------------------------------------------------------------#\r\n".getBytes());
			mFileOutput.write("###################################################################\r\n".getBytes());
			mFileOutput.flush();
		} catch(IOException e1) {
			e1.printStackTrace();
		}		
	}
	
	/**
	 * Always returns ERR_OK; if the file cannot be created or opened, SAVE is simply turned off.
	 */
	public static HuError init(Activity act) {
		loadConfig();
		if(SAVE == true) {
			String path = "/mnt/sdcard/pelvezo/log/";            
			String filename = path + "PelvezoLog_";
			HuDateTime time = new HuDateTime();
			filename += time.getDateString();
			filename += "_";
			// Colons in the time are replaced with dashes so the file name holds none; a time like
			// 12:30:05 would become 12-30-05.
			filename += time.getTimeString().replaceAll(":", "-");
			filename += ".txt";
			
			mFile = new File(filename);
			try {
				// createNewFile returns false when the file already exists, so a clashing name
				// turns saving off instead of writing into that file.
				if(mFile.createNewFile() == false)
					SAVE = false;
			} catch(IOException e1) {
				SAVE = false;
			}
			
			if(SAVE == true) {
				try {
					mFileOutput = new FileOutputStream(mFile);
				} catch(FileNotFoundException e) {
					mFileOutput = null;
				}
			}
			
			// With no open stream, saving is turned off and the file at that path is deleted.
			if(mFileOutput == null) {
				SAVE = false;
				mFile.delete();
			}
			
			if (SAVE)
				printHeader(act, time);			
		}
		
		return HuError.ERR_OK;
	}
	
	/**
	 * The static synchronized method and the lock on the stream serialise writes. The early SAVE
	 * check keeps it from locking on a null stream when no file is open. Each entry is the tag, a
	 * separator, the raw message without the caller prefix, then CRLF.
	 */
	private static synchronized void saveLog(String tag, String log) {
		if(!SAVE)
			return;
		
		synchronized(mFileOutput) {
			try {
				mFileOutput.write(tag.getBytes());
				mFileOutput.write("\t -|- \t".getBytes());
				mFileOutput.write(log.getBytes());
				mFileOutput.write("\r\n".getBytes());
				mFileOutput.flush();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void e(String tag, String msg) {
		if (!ERROR)
			return;
		// Frame 3 is read as the caller's method and line; calling through one more wrapper method
		// would point it at the wrong frame.
		String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		int n = Thread.currentThread().getStackTrace()[3].getLineNumber();
		
		// A null tag becomes the caller's simple class name in brackets, so com.app.Main gives
		// [Main]. With no package, lastIndexOf returns -1 and the whole name is kept.
		if (tag == null) {
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			int endIndexOfPackageName = className.lastIndexOf(".");
			tag = "[" + className.substring(endIndexOfPackageName+1) + "]";
		}
		android.util.Log.e(tag, "[" + methodName + " : " + n + "] " + msg);
		
		saveLog(tag, msg);
	}
	
	/**
	 * Same steps as e, at debug priority and gated by DEBUG.
	 */
	public static void d(String tag, String msg) {
		if (!DEBUG)
			return;
		String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		int n = Thread.currentThread().getStackTrace()[3].getLineNumber();
		if (tag == null) {
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			int endIndexOfPackageName = className.lastIndexOf(".");
			tag = "[" + className.substring(endIndexOfPackageName+1) + "]";
		}			
		android.util.Log.d(tag, "[" + methodName + " : " + n + "] " + msg);
		saveLog(tag, msg);
	}
	
	/**
	 * Same steps as e, at verbose priority and gated by VERBOSE.
	 */
	public static void v(String tag, String msg) {
		if (!VERBOSE)
			return;
		String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		int n = Thread.currentThread().getStackTrace()[3].getLineNumber();
		
		if (tag == null) {
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			int endIndexOfPackageName = className.lastIndexOf(".");
			tag = "[" + className.substring(endIndexOfPackageName+1) + "]";
		}			
		android.util.Log.v(tag, "[" + methodName + " : " + n + "] " + msg);
		
		saveLog(tag, msg);
	}
	
	/**
	 * Same steps as e, at info priority and gated by INFO.
	 */
	public static void i(String tag, String msg) {
		if (!INFO)
			return;
		String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		int n = Thread.currentThread().getStackTrace()[3].getLineNumber();
		
		if (tag == null) {
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			int endIndexOfPackageName = className.lastIndexOf(".");
			tag = "[" + className.substring(endIndexOfPackageName+1) + "]";
		}			
		android.util.Log.i(tag, "[" + methodName + " : " + n + "] " + msg);
		
		saveLog(tag, msg);
	}
	
	/**
	 * Gated by REQUESTLOG rather than WARN and sent at error priority, so it behaves exactly like
	 * requestLog.
	 */
	public static void w(String tag, String msg) {
		if (!REQUESTLOG)
			return;
		String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		int n = Thread.currentThread().getStackTrace()[3].getLineNumber();
		if (tag == null) {
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			int endIndexOfPackageName = className.lastIndexOf(".");
			tag = "[" + className.substring(endIndexOfPackageName+1) + "]";
		}	
		android.util.Log.e(tag, "[" + methodName + " : " + n + "] " + msg);
		saveLog(tag, msg);
	}

	/**
	 * Error-priority trace that is off after either loadConfig branch unless REQUESTLOG is set
	 * again afterwards.
	 */
	public static void requestLog(String tag, String msg) {
		if (!REQUESTLOG)
			return;
		String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		int n = Thread.currentThread().getStackTrace()[3].getLineNumber();
		if (tag == null) {
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			int endIndexOfPackageName = className.lastIndexOf(".");
			tag = "[" + className.substring(endIndexOfPackageName+1) + "]";
		}	
		android.util.Log.e(tag, "[" + methodName + " : " + n + "] " + msg);
		saveLog(tag, msg);
	}

	/**
	 * Ignores the level flags and SAVE. Each call opens path in append mode and writes one line of
	 * date and time, tag and caller-prefixed message, separated by tab-pipe-tab, then closes the
	 * writer.
	 */
	public static void logToFile(String path, String tag, String msg) {
		File logfile = new File(path);
		if (logfile.exists() == false) {
			try {
				// A failed create is only printed; the FileWriter below then either creates the
				// file itself or fails, and in that case nothing is written.
				logfile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		FileWriter output = null;

		try {
			output = new FileWriter(logfile, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The writer could not be opened, so the message is dropped without notice.
		if (output == null)
			return;

		// Frame 3 is the caller here too, so this must be called directly from the code being
		// logged.
		String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		int n = Thread.currentThread().getStackTrace()[3].getLineNumber();

		if (tag == null) {
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			int endIndexOfPackageName = className.lastIndexOf(".");
			tag = "["+className.substring(endIndexOfPackageName + 1) + "]";
		}
		msg = "[" + methodName + " : " + n + "] " + msg;
		HuDateTime time = new HuDateTime();
		
		try {
			output.write(new String(time.getDateString() + " " + time.getTimeString())  + "\t|\t");
			output.write(tag);
			output.write("\t|\t");
			output.write(msg);
			output.write("\r\n");
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports only the six level flags; SAVE and REQUESTLOG are left out.
	 */
	public static String getLogSetting() {
		StringBuilder builder = new StringBuilder();
        builder.append("Log [VERBOSE=");
        builder.append(VERBOSE);
        builder.append(", DEBUG=");
        builder.append(DEBUG);
        builder.append(", INFO=");
        builder.append(INFO);
        builder.append(", WARN=");
        builder.append(WARN);
        builder.append(", ERROR=");
        builder.append(ERROR);
        builder.append(", ASSERT=");
        builder.append(ASSERT);
        builder.append("]");
        return builder.toString();
	}
	
	/**
	 * Frames come from a fresh Exception, so the first line is this method itself, followed by its
	 * callers, one per line.
	 */
	public static String getStackTrace() {
		StringBuffer stBuf = new StringBuffer();
		StackTraceElement[] stack = (new Exception()).getStackTrace();
		for (int i=0; i<stack.length; i++)
		{
			stBuf.append(stack[i].toString()+"\n");
		}
		return stBuf.toString();
	}
	
	/**
	 * Instance method on an all-static class; it reports the shared static flags.
	 */
	@Override
	public String toString() {
		return getLogSetting();		
	}
}
