/*
 * Draws a fixed-size vertical track with a thumb, and turns touches on it into a 0 to 1 position
 * rate for the hosting channel list screen. setListView has to run before the view is useful,
 * because it loads both drawables and computes all geometry in density-scaled pixels. onTouchEvent
 * maps a touch to a rate and hands it to the activity. setScrollThumb moves the thumb from an item
 * position, and onDraw clamps the thumb and paints it.
 */
package com.welvavik.mobile.livetv.activities.infohub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welvavik.mobile.livetv.R;

public class  HuScrollBar extends View{
	
	ListView mListView;
	
	int mTop;
	int mBottom;
	int mHight;
	@SuppressWarnings("unused")
	int mLeft;
	@SuppressWarnings("unused")
	int mRight;
	//ListView count
	int mCount;
	//scrollbar
	Drawable scrollBar;
	int scrollBarX;
	int scrollBarY;
	int scrollBarW;
	int scrollBarH;
	//scrollbar handler
	Drawable scrollThumb;
	int scrollThumbX;
	int scrollThumbY;
	int scrollThumbW;
	int scrollThumbH;
	
	// scrollthum touch and draw Y min
	int scrollThumbY_Min;
	// scrollthum touch and draw Y max
	int scrollThumbY_Max;
	
	int scroll_thum_y=0;
	int mTouchX;
	int mTouchY;
	
	int scrollRange;
	int mTouchY_Min;
	int mTouchY_Max;

	public HuScrollBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HuScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HuScrollBar(Context context) {
		super(context);
	}
	
	/**
	 * Needs a list with an adapter already set, because the item count is read at once. Sizes are
	 * in dp scaled by density: a 68 by 616 track and a 68 by 58 thumb, both at the view's top
	 * left.
	 */
	public void setListView (ListView listView) {
		 this.mListView = listView;
		 this.mCount = mListView.getAdapter().getCount();
		 
		this.mHight = getHeight();
		 final float scale = getResources().getDisplayMetrics().density;

		scrollThumb = getResources().getDrawable(R.drawable.ltapp_tv_scroll_handler);
		scrollThumbX = (int)(0*scale);
		scrollThumbY = (int)(0*scale);
		scrollThumbW = (int)(68*scale);
		scrollThumbH = (int)(58*scale);
		
		scrollThumbY_Min = (int)(0 * scale);
		scrollThumbY_Max = (int)(558 * scale);
		
		scrollBar = getResources().getDrawable(R.drawable.ltapp_tv_scroll_bar);
		scrollBarX = (int)(0*scale);
		scrollBarY = (int)(0*scale);
		scrollBarW = (int)(68*scale);
		scrollBarH = (int)(616*scale);
		
		// This is how far the thumb can travel. At density 2 the track is 1232 px and the thumb
		// 116 px, so the range is 1116, the same as scrollThumbY_Max.
		scrollRange = scrollBarH - scrollThumbH;
		
		// Touches are measured at the thumb's centre, so at density 2 the usable band runs from 58
		// to 1174 px.
		mTouchY_Min = scrollBarY+(scrollThumbH/2);
		mTouchY_Max = scrollBarY+scrollBarH-(scrollThumbH/2);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		// Bounds and height are stored only when the layout actually changed.
		if(changed){
			mTop = top;
			mBottom = bottom;
			
			mLeft = left;
			mRight = right;
			mHight = bottom - top;
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}



	@Override
	protected void onDraw(Canvas canvas) {
		
		if(scrollBar!=null){
			scrollBar.setBounds(scrollBarX, scrollBarY, scrollBarX+scrollBarW, scrollBarY+scrollBarH);
			scrollBar.draw(canvas);
		}
		// Clamping here keeps any value set by setScrollThumb inside the track.
		scrollThumbY = scrollThumbY < scrollThumbY_Min ? scrollThumbY_Min : scrollThumbY;
		scrollThumbY = scrollThumbY > scrollThumbY_Max ? scrollThumbY_Max : scrollThumbY;
		
		if(scrollThumb!=null){
			scrollThumb.setBounds(scrollThumbX, scrollThumbY, scrollThumbX+scrollThumbW, scrollThumbY+scrollThumbH);
			scrollThumb.draw(canvas);
		}
	}


	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		mTouchX = (int)event.getX();
		mTouchY = (int)event.getY();

		// The touch is clamped and then shifted, so the rate stays between 0 and 1. At density 2,
		// a touch at y 616 gives (616 - 58) / 1116 = 0.5.
		mTouchY = mTouchY < mTouchY_Min ? mTouchY_Min : mTouchY;
		mTouchY = mTouchY > mTouchY_Max ? mTouchY_Max : mTouchY;
		
		mTouchY = mTouchY - mTouchY_Min;
		
		// The rate goes straight to the activity, so this view must sit in a HuInfoHubChannelList.
		// Any other context fails the cast.
		float value = mTouchY/(float)scrollRange;
		((HuInfoHubChannelList)getContext()).setCurSelectedItemPosByRate(value);
		
		return true;
	}
	
	
	/**
	 * Maps the position to a fraction of count - 1, so the last item puts the thumb at the bottom;
	 * count 11 and position 5 give half the range. With count 1 and position 0, the float division
	 * gives NaN, which the int cast turns into 0.
	 */
	public void setScrollThumb(int cur_pos, int count ) {
		
		scrollThumbY = (int)(scrollRange * (cur_pos/(float)(count-1)));
		scrollThumbY += scrollThumbY_Min;
		invalidate();
	}
	
}
