package com.welvavik.mobile.livetv.activities.tvguide;

import android.view.MotionEvent;
import android.view.View;

/**
 * Scrolling of the guide's horizontal scroller, with the AbsListView scroll states.
 */
public interface HuOnScrollListener {
	void onTouchEventActionUp(MotionEvent event);

	void onScrollChanged(View view, int l, int t, int oldl, int oldt);

	void onScrollStateChanged(int scrollState);
}
