/*
 * Compound view that inflates the TV guide time-bar layout into itself from each of its three
 * constructors, so it works both declared in XML and created in code.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvavik.mobile.livetv.R;

public class HuTvGuideTimeBar extends LinearLayout implements View.OnClickListener {
	
	private LayoutInflater mInflater;

	public HuTvGuideTimeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HuTvGuideTimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HuTvGuideTimeBar(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Passing this view as the root attaches the inflated children directly to it.
	 */
	void init(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.mobileapp_tvguide_timebar, this);
		
	}
	
	@Override
	public void onClick(View view) {
		view.getId();
	}

}
