/*
 * A SeekBar subclass that draws its own thin progress bar below a bitmap time label, adding the
 * label's height to the measured height to make room. When text has been set through either
 * setCurPosition overload, onDraw also places a pointer drawable and the label bitmap at the
 * progress position and centres the text in the label. Without text only the bar is drawn, and
 * without the label bitmap the stock SeekBar drawing is used. Touch input reaches the SeekBar only
 * after setSeekable(true).
 */
package com.welvavik.mobile.livetv.activities.livetv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.mobile.livetv.R;

import java.util.Formatter;
import java.util.Locale;

public class VideoSeekBar extends SeekBar {

	private Drawable progressDrawable;
	private Rect barBounds;

	private Drawable thumbDrawable;
	private int mCurPosition;
	private String mCur_Info;

	private Bitmap labelBackground;
	private Paint labelBackgroundPaint;

	private Paint labelTextPaint;
	private Rect labelTextRect;

	int viewWidth;
	int barHeight;
	int thumbX;
	float labelPosX;
	float labelPosY;
	float progressPosX;
	int labelOffset;
	private Paint mPaint;
	/**
	 * Starts false, so touches are swallowed until setSeekable(true) is called.
	 */
	private boolean mSeekable;

	StringBuilder mFormatBuilder;
	Formatter mFormatter;

	final int MARGIN_LEFT_RIGHT = 132;
	final float TEXT_SCALE_X = 1.0f;

	final int TEXT_COLOR = 0xFF000000;
	final int FONT_SIZE = 20;
	final float TEXT_Y = 35f;

	final int TEXT_W = 83;

	public VideoSeekBar(Context context) {
		super(context);
		init();
	}

	public VideoSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelTextPaint.setTextAlign(Paint.Align.LEFT);
		labelTextPaint.setTextScaleX(TEXT_SCALE_X);
		labelTextPaint.setColor(TEXT_COLOR);
		labelTextPaint.setTextSize(HuActivity.dpToPx(this.getContext(), FONT_SIZE));

		synchronized (this) {
			labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			labelTextRect = new Rect();
			barBounds = new Rect();

			labelBackground = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_player_timeflag_01);
		}
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	}

	/**
	 * Splits milliseconds into zero-padded hours, minutes and seconds, truncating any sub-second
	 * remainder. For example, 3,725,000 ms is 3725 s, which gives "01:02:05"; hours never wrap.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The shared builder is emptied before each call, because the Formatter appends to it.
		mFormatBuilder.setLength(0);

		return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds)
				.toString();
	}

	public void setCurPosition(int i) {
		mCurPosition = i;
		mCur_Info = stringForTime(mCurPosition);

		invalidate();
	}

	/**
	 * Sets the label text directly and leaves mCurPosition unchanged.
	 */
	public void setCurPosition(String text) {
		mCur_Info = text;

		invalidate();
	}

	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Adds the label bitmap's height to the measured height so the label fits above the bar,
		// and caches viewWidth for onDraw.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (labelBackground != null) {
			viewWidth = getMeasuredWidth();
			barHeight = getMeasuredHeight();
			setMeasuredDimension(viewWidth, barHeight
					+ labelBackground.getHeight());
		}
	}

	protected synchronized void onDraw(Canvas canvas) {
		if (labelBackground != null && labelTextPaint != null) {
			barBounds.left = getPaddingLeft();
			// The bar's top sits below the label bitmap and the top padding. Its bottom is
			// dpToPx(2) past the top, reduced by both vertical paddings.
			barBounds.top = labelBackground.getHeight() + getPaddingTop();
			barBounds.right = barBounds.left + viewWidth - getPaddingRight()
					- getPaddingLeft();
			barBounds.bottom = HuActivity.dpToPx(this.getContext(), 2) + barBounds.top
					- getPaddingBottom() - getPaddingTop();

			// Progress fraction times bar width: with left 10, progress 25 of max 100 and width
			// 400, the x position is 110.
			progressPosX = barBounds.left
					+ ((float) getProgress() / (float) getMax())
					* (barBounds.width());

			Log.e("ff", "progressPosX:" + progressPosX);

			// The label bitmap's left edge is the progress x shifted by labelOffset.
			labelPosX = ((int) progressPosX - labelOffset);
			labelPosY = getPaddingTop();

			String text = null;

			if (mCur_Info != null) {
				text = mCur_Info;
			}

			if (text == null) {
				progressDrawable = getProgressDrawable();
				progressDrawable.setBounds(barBounds.left, barBounds.top,
						barBounds.right, barBounds.bottom);
				progressDrawable.draw(canvas);
			} else {
				progressDrawable = getProgressDrawable();
				progressDrawable.setBounds(barBounds.left, barBounds.top,
						barBounds.right, barBounds.bottom);
				progressDrawable.draw(canvas);

				labelTextPaint.getTextBounds(text, 0, text.length(),
						labelTextRect);

				// The pointer starts at the progress x minus getThumbOffset and is centred
				// vertically on the bar's top edge.
				int tmpX = (int) progressPosX;
				final int width = getThumbOffset();

				tmpX -= width;

				thumbX = tmpX;

				thumbDrawable = getResources().getDrawable(
						R.drawable.btn_player_pointer_01_p);

				thumbDrawable.setBounds(thumbX, barBounds.top
						- thumbDrawable.getIntrinsicHeight() / 2, thumbX
						+ thumbDrawable.getIntrinsicWidth(), barBounds.top
						+ thumbDrawable.getIntrinsicHeight() / 2);
				thumbDrawable.draw(canvas);

				canvas.drawBitmap(labelBackground, labelPosX, labelPosY,
						labelBackgroundPaint);
				// Text x centres the text within the label width less dpToPx(12). The baseline is
				// the text height plus dpToPx(8), measured from the canvas top rather than from
				// labelPosY.
				canvas.drawText(
						text,
						((labelBackground.getWidth() - HuActivity
								.dpToPx(this.getContext(), 12)) / 2)
								- (labelTextRect.width() / 2) + labelPosX,
						labelTextRect.height()
								+ HuActivity.dpToPx(this.getContext(), 8),
						labelTextPaint);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When not seekable, returning true consumes every touch without passing it to the
		// SeekBar, so it cannot be dragged.
		if (mSeekable)
			return super.dispatchTouchEvent(ev);

		return true;
	}

	public void setSeekable(boolean bSeekable) {
		mSeekable = bSeekable;
	}
}
