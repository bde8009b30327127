/*
 * Decides whether the bundled FFmpeg native library can be used, and remembers the answer in one
 * shared instance. The Context-taking check picks a library file name from the CPU features and
 * builds its path under the app data directory. It then tests that this file exists, and only if
 * it does, it also requires a capability string from the settings singleton. The verdict is cached
 * in mStatus. The no-argument check and getInternalLibPath only read what an earlier Context call
 * stored.
 */
package com.welvavik.ffmpegplayer;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import java.io.File;

public class FFMpegLibMgr {
    private final String SDCARD_PATH = Environment.getExternalStorageDirectory().toString() + "/Download";
    private static final String FFMPEG_LIB_NAME_ARMV7 = "libffmpeg.armv7.so";
    private static final String FFMPEG_LIB_NAME_NEON = "libffmpeg.neon.so";
    
    /**
     * These are the only two values ever assigned to mStatus, so every negative verdict is stored
     * as STATUS_UNKNOWN rather than as a distinct "unavailable" state.
     */
    private final int STATUS_UNKNOWN = -1;
    private final int STATUS_FFMPEG_USE = 1;
    
    private final String TAG = "FFMpegLibMgr";
    
    public int mStatus = STATUS_UNKNOWN;
    
    private String mInternalLibPath;
    
    public static FFMpegLibMgr mInstance = null;
    
    FFMpegLibMgr(){
        
    }
    
    public static FFMpegLibMgr getInstance(){
        if( mInstance == null ){
            mInstance = new FFMpegLibMgr();
        }
        return mInstance;
    }
    
    /**
     * Runs both analyses only while the status is unknown. A positive result sticks for later
     * calls, but a negative one leaves the status unknown, so the whole probe runs again on the
     * next call.
     */
    public boolean isExistFFMpegLib(Context context) { 
        
        if( mStatus == STATUS_UNKNOWN ){
            mStatus = analyzeFFmpegOnSystem( context );
            if( mStatus == STATUS_FFMPEG_USE ){
                mStatus = analyzeModelUserCapability();
            }
        }
        
        if( mStatus == STATUS_FFMPEG_USE ){
            return true;
        }
        
        return false;
    }
    
    public boolean isExistFFMpegLib() {
        // Never probes on its own: it returns false until a Context call has found the library
        // usable.
        if( mStatus == STATUS_UNKNOWN ) return false;
        if( mStatus == STATUS_FFMPEG_USE ){
            return true;
        }
        
        return false;
    }
    
    private int analyzeFFmpegOnSystem( Context context ){
        mInternalLibPath = getInternalLibPath_lib( context );
        
        if( mInternalLibPath != null && new File( mInternalLibPath ).exists() ){
            return STATUS_FFMPEG_USE;
        }
        
        return STATUS_UNKNOWN;
    }
    
    private int analyzeModelUserCapability(){
        
        // Usable only when the capability value contains HX_N_TRANS and does not contain
        // HX_N_NTLS; a null value counts as not usable.
        String cap = HuLiveTvSettings.getInstance().getValue( "USER_CAP" );   
        if( cap != null &&
                cap.contains( "HX_N_TRANS" ) &&
                !cap.contains( "HX_N_NTLS" ) ){
            return STATUS_FFMPEG_USE;
        }

        return STATUS_UNKNOWN;
    }
    
    /**
     * Null until analyzeFFmpegOnSystem has run, and also null when the CPU features could not be
     * read.
     */
    public String getInternalLibPath(){
        return mInternalLibPath;
    }
    
    private String getFFMpegLibNameByCpuFeautures(){
        CpuFeaturesInfo cpu_info = null;
        try {
            cpu_info = new CpuFeaturesInfo();
        } catch( FFException e ) {
            e.printStackTrace();
            Log.e( TAG, "Not found cpufeaturesinfo" );
            return null;
        }

        // Picks the NEON build when the CPU reports NEON and the plain ARMv7 build otherwise; it
        // returns null only when CpuFeaturesInfo construction throws.
        if( cpu_info.isNeonEnable() ){
            return FFMPEG_LIB_NAME_NEON;
        }
        return FFMPEG_LIB_NAME_ARMV7;
    }
    
    private String getInternalLibPath_lib( Context context ){
        String lib_name = getFFMpegLibNameByCpuFeautures();
        
        if( lib_name == null ){
            return null;
        }
        // For example, a NEON device yields dataDir + "/lib/libffmpeg.neon.so", which
        // analyzeFFmpegOnSystem then checks for existence.
        return context.getApplicationInfo().dataDir + 
                "/lib/" +
                lib_name;
    }
}
