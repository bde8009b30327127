/*
 * A Dialog that runs each widget it finds through the matching Hu widget init.
 * HuDeviceListDMRDialog and HuDeviceListDMSDialog extend it, so their ListView and title lookups
 * pass through here.
 */
package com.welvavik.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavik.hlib.log.Log;
import com.welvavik.widget.HuButton;
import com.welvavik.widget.HuListView;
import com.welvavik.widget.HuTextView;

public class HuDialog extends Dialog {

	public HuDialog(Context context) {
		super(context);
	}

	public HuDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Button must be checked before TextView, since Button extends TextView. getOwnerActivity() is
	 * handed over as it stands, and a view looked up twice is initialised twice.
	 */
	public View findViewById(int id) {
		View view;
		view = super.findViewById(id);
		if (view instanceof Button) {
			Log.i(null, "instanceof Button");
			HuButton.init(getOwnerActivity(), (Button) view);
		} else if (view instanceof TextView) {
			Log.i(null, "instanceof TextView");
			HuTextView.init(getOwnerActivity(), (TextView) view);
		} else if (view instanceof ListView) {
			Log.i(null, "instanceof ListView");
			HuListView.init(getOwnerActivity(), (ListView) view);
		} else {
			Log.i(null, "instanceof View");
		}
		return view;
	}
}
