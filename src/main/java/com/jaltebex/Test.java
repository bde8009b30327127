/*
 * Activity that shows the test layout and constructs TestCore, whose constructor runs its whole
 * mxWoonPinMgr sequence inside onCreate.
 */
package com.jaltebex;

import android.app.Activity;
import android.os.Bundle;
import com.welvavik.mobile.livetv.R;

public class Test extends Activity {
	public TestCore core = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.test);
		
		core = new TestCore();
		
		
	}

}
