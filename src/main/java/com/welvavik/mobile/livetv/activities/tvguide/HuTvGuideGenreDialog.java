/*
 * Shows a genre filter popup with one checkbox per main genre type and writes the choice back into
 * the boolean array the caller passed in. getControlByXml builds the checkboxes in enum order, so
 * checkbox i, mCheckboxs[i] and mGenreStates[i] describe the same genre. The UNKNOWN entry is
 * labelled "ALL": checking it clears the other boxes, and checking any other box clears entry 0.
 * On Done the array is overwritten in place, and onStop hands that same array to the listener.
 * focusCellbyGenre then colours the matching cells in the host activity's guide list.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.dialogs.HuDialog;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.dvbsi.type.HuMainGenreType;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;

public class HuTvGuideGenreDialog extends HuDialog implements View.OnClickListener {
	/**
	 * The caller's array itself, not a copy, so a Done click changes the caller's data even before
	 * the listener runs.
	 */
	boolean []mGenreStates;
	boolean mIsDone = false;
	TextView mTextView;
	ProgressBar mProgressBar;
	Button mYesButton;
	Button mNoButton;
	Handler mParentHandler;
	int mDateOffset;
	HuDateTime mToday;
	CheckBox [] mCheckboxs;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private Activity mActivity;
	

	public HuTvGuideGenreDialog(Context context, boolean [] genreStates) {
		super(context);
		mGenreStates = genreStates;
	}

	public void showDialog(Activity activity) {
		mActivity = activity;
		super.show();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);	
		getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes(); 
        lpWindow.x = HuActivity.dpToPx(getContext(),826);
        lpWindow.y = HuActivity.dpToPx(getContext(),40);
        getWindow().setAttributes(lpWindow);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.hudialog_genre_main_view);
		getControlByXml();
		super.onCreate(savedInstanceState);
	}

	/* Set Layout XML */	
	public void getControlByXml() {

		mYesButton = (Button) findViewById(R.id.hudialog_genre_done);
		mNoButton = (Button) findViewById(R.id.hudialog_genre_cancel);

		mYesButton.setOnClickListener(this);
		mNoButton.setOnClickListener(this);
		LinearLayout checkboxLayout = (LinearLayout) findViewById(R.id.hudialog_genre_checkbox_layout);
		// A single LayoutParams object is shared by every checkbox, giving each row a height of
		// 50dp and a left margin of 15dp.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, HuActivity.dpToPx(getContext(),50));			
		linearLayoutParams.leftMargin = HuActivity.dpToPx(getContext(),15);
		// Indexed in the same order as HuMainGenreType.values(); the click handlers and
		// focusCellbyGenre rely on this order.
		mCheckboxs = new CheckBox[HuMainGenreType.values().length];
		for (int i = 0; i <  HuMainGenreType.values().length ; i++)		
		{					
			new CheckBox(getContext());
			CheckBox checkBox = new CheckBox(getContext());
			
			checkBox.setSingleLine();
			checkBox.setTextColor(Color.BLACK);
			checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			checkBox.setTypeface(null, Typeface.BOLD);
			checkBox.setEllipsize(TextUtils.TruncateAt.END);
			checkBox.setPadding(HuActivity.dpToPx(getContext(), 0),0,0,0);			
			// The default check mark is replaced by a transparent drawable, and the selector drawn
			// at the left shows the checked state instead.
			checkBox.setButtonDrawable(android.R.color.transparent);
			checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobileapp_selector_tvguide_checkbox, 0, 0, 0);		
			checkBox.setCompoundDrawablePadding(HuActivity.dpToPx(getContext(), 10));			
			checkBox.setLayoutParams(linearLayoutParams);
			// mGenreStates needs at least one entry per genre type, or this index fails.
			checkBox.setChecked(mGenreStates[i]);
			if(HuMainGenreType.values()[i] == HuMainGenreType.eMainGenreType_UNKNOWN){
				checkBox.setText("ALL");
				checkBox.setOnClickListener(new View.OnClickListener() {										
					@Override
					public void onClick(View v) {
						CheckBox checkbox = (CheckBox) v;
						boolean check = checkbox.isChecked();
						// When ALL becomes checked, every other box is cleared. A click that would
						// uncheck ALL re-checks it instead, so ALL cannot be turned off directly;
						// it only goes off when another genre is picked.
						if(check)
						{
							for (int i = 1; i < mCheckboxs.length; i++) {
								mCheckboxs[i].setChecked(false);								
							}
						}
						else{
							checkbox.setChecked(true);
						}
					}
				});				
			}else{
				checkBox.setText(HuMainGenreType.values()[i].getTypeValue());
				checkBox.setOnClickListener(new View.OnClickListener() {										
					@Override
					public void onClick(View v) {
						// Picking any specific genre turns off entry 0, which the ALL handler
						// treats as the ALL box, so ALL and single genres do not stay checked
						// together.
						mCheckboxs[0].setChecked(false);
					}
				});
			}	
			
			
            checkboxLayout.addView(checkBox);
            mCheckboxs[i]= checkBox;
		}	
	}
	
	public void setOnResultListener(OnResultListener listener) {
		this.mOnResultListener = listener;
	}

	OnResultListener mOnResultListener;

	interface OnResultListener {
		void onResult(boolean isDone, boolean [] selectedGenre);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hudialog_genre_cancel:
				mIsDone = false;
				break;
			case R.id.hudialog_genre_done:
				mIsDone = true;
				boolean isNone = true;				
				// Copies each checkbox state into the shared array. For example, with only ALL and
				// the third box checked, entries 0 and 2 become true and the rest false.
				for (int i = 0; i < mCheckboxs.length; i++) {
					if(mCheckboxs[i].isChecked())
					{
						isNone = false;
						mGenreStates[i] = true;
					}else{
						mGenreStates[i] = false;
					}					
				}
				// If everything was unchecked, for example after checking one genre and then
				// unchecking it, entry 0 is set so the result still means all genres.
				if(isNone)
				{
					mGenreStates[0] = true;					
				}
				break;
		}
		dismiss();
	}

	/**
	 * Reports on every dismissal. After a cancel or a touch outside, isDone is false and the array
	 * is still the caller's unchanged values.
	 */
	protected void onStop() {
		if (mOnResultListener != null)		
			mOnResultListener.onResult(mIsDone, mGenreStates);
		super.onStop();
	}
	
	// Cells of the selected genres get a magenta background
	public void focusCellbyGenre()
	{		 
		// The list is looked up in the Activity that hosts the guide list.
		// Only rows currently attached to the list are visited.
		Activity hostActivity = mActivity != null ? mActivity : getOwnerActivity();
		// Falls back to the owner activity when showDialog was not used. The list is found by a
		// fixed view id in that activity.
		ListView gridListView = (ListView) hostActivity.findViewById(R.id.mobileapp_tvguide_nextgridview_listView);		
				
		// First pass resets every cell to its normal background, so highlights from an earlier
		// call do not remain. Each row's cells are the children of the row's first child's first
		// child.
		for(int i=0; i<gridListView.getChildCount();i++){
			ViewGroup parent = (ViewGroup) gridListView.getChildAt(i);				
			for (int j = 0; j < ((ViewGroup)((ViewGroup)parent.getChildAt(0)).getChildAt(0)).getChildCount(); j++) {
				((ViewGroup)((ViewGroup)parent.getChildAt(0)).getChildAt(0)).getChildAt(j).setBackgroundResource(R.drawable.mobileapp_selector_tvguide_grid_item_bg);				
			}				
		}
		
		
		for(int i=0; i<gridListView.getChildCount();i++){
			ViewGroup parent = (ViewGroup) gridListView.getChildAt(i);
			for (int j = 0; j < ((ViewGroup)((ViewGroup)parent.getChildAt(0)).getChildAt(0)).getChildCount(); j++) {
				View cell = ((ViewGroup)((ViewGroup)parent.getChildAt(0)).getChildAt(0)).getChildAt(j);	
				// For each genre box from index 1 on, a cell turns magenta when its tagged event's
				// genre text equals the checked box's label. If ALL is checked, every cell with a
				// tag matches. Cells without a tag keep the reset background.
				for (int k = 1; k < mCheckboxs.length; k++) {
					HuEventItemData _cell4Air = (HuEventItemData) cell.getTag();	
					if(_cell4Air != null){
						if((mCheckboxs[k].isChecked() &&
								(_cell4Air.getMainGenreType().getTypeValue()).equals(mCheckboxs[k].getText()) ) ||
								(mCheckboxs[0].isChecked()))
						{
							cell.setBackgroundColor(Color.MAGENTA);
						}
					}
				}
				
			}				
		}
	}
}
