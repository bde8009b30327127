package com.welvavik.mobile.livetv.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.config.HuConfig;
import com.welvavik.hlib.HuLib;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.HuMeta;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;
import com.welvavik.mobile.livetv.data.media.HuMediaContentsMgr;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;

/**
 * The launcher: sets up the configuration, the libraries, the meta layer (DLNA, portal) and the
 * shared data, then opens the intro screen once the data is ready.
 */
public class HuLiveTvAppMainActivity extends Activity {

	/**
	 * The app's data folder; the configuration, the settings and the saved lists live in it.
	 */
	public static String APP_DATA_DIR = null;

	private final Handler mInitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(null, "init message: 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case HuMessage.MSG_INIT_DATA_COMPLETE:
			case HuMessage.MSG_INIT_END:
				startActivity(new Intent(HuLiveTvAppMainActivity.this, HuLiveTvIntroActivity.class));
				finish();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		APP_DATA_DIR = getFilesDir().getAbsolutePath();

		HuConfig.setHuConfig(this, new HuConfig());
		HuLib.setHuLib(this, new HuLib());
		HuMeta.setHuMeta(this, mInitHandler, new HuMeta());
		HuRp.init(mInitHandler);
		HuActivity.init(getApplicationContext(), mInitHandler);
		HuMediaContentsMgr.getInstance().loadRecordingsList();
	}
}
