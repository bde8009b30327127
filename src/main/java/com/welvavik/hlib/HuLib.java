/*
 * Sets up the library's static helper modules and keeps one process-wide HuLib instance. setHuLib
 * stores the instance and then runs init with the given Activity. getHuLib returns whatever was
 * last stored, or null before the first setHuLib call. init runs each module's init in a fixed
 * order and passes the Activity only to Log and HuFont.
 */
package com.welvavik.hlib;

import android.app.Activity;

import com.welvavik.hlib.datatype.HuDatatype;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.dvbsi.HuDvbsi;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.filesystem.HuFilesystem;
import com.welvavik.hlib.font.HuFont;
import com.welvavik.hlib.log.Log;
import com.welvavik.hlib.math.HuMath;
import com.welvavik.hlib.string.HuString;

public class HuLib {
    /**
     * Shared instance; it stays null until setHuLib is called.
     */
    private static HuLib mHuLib = null;

	public HuLib()
	{
		Log.i( null, "(+)" );

		Log.i( null, "(-)" );
	}

	/**
	 * When a module fails, init only logs it and still runs the remaining modules. The result is
	 * ERR_OK in every case, and ret only ever holds the latest module's result.
	 */
	public HuError init(Activity activity) {
        HuError    ret = HuError.ERR_FAIL;

        Log.i( null, "(+)" );

        ret = HuError.init();
        if ( ret != HuError.ERR_OK ) {
            Log.e( null, "init error!" );
        }

        ret = HuFilesystem.init();
        if ( ret != HuError.ERR_OK ) {
            Log.e( null, "init error!" );
        }

        ret = Log.init(activity);
        if ( ret != HuError.ERR_OK ) {
            Log.e( null, "init error!" );
        }

        ret = HuFont.init(activity);
        if ( ret != HuError.ERR_OK ) {
            Log.e( null, "init error!" );
        }

        ret = HuDatatype.init();
        if ( ret != HuError.ERR_OK ) {
            Log.e( null, "init error!" );
        }

        ret = HuDateTime.init();
        if ( ret != HuError.ERR_OK ) {
            Log.e( null, "init error!" );
        }

        ret = HuDvbsi.init();
        if ( ret != HuError.ERR_OK ) {
            Log.e( null, "init error!" );
        }

        ret = HuMath.init();
        if ( ret != HuError.ERR_OK ) {
            Log.e( null, "init error!" );
        }

        ret = HuString.init();
        if ( ret != HuError.ERR_OK ) {
            Log.e( null, "init error!" );
        }


        Log.i( null, "(-)" );

        return HuError.ERR_OK;
    }
 

	public static HuLib getHuLib() {
        return mHuLib;
    }    
    public static void setHuLib(Activity activity, HuLib hulib){
        Log.i( null, "(+)" );
        mHuLib = hulib;
        // The instance is assigned before init runs, so code reached from init already sees the
        // new instance through getHuLib.
        mHuLib.init(activity);
        Log.i( null, "(-)" );
    }
}
