/*
 * Shows a popup list of channel list groups and reports the tapped group through OnResultListener.
 * createDialog picks the position from the caller's name and shows the dialog right away. It then
 * fills the list from setModeList and returns the already showing dialog. CustomAdapter draws each
 * group name, marking the currently selected group in blue. A tap maps the row position to a
 * group, calls the listener and closes the dialog.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.widget.HuTextView;

import java.util.ArrayList;

public class HuTvGuideModeDialog {
	private Context context;
	private View innerView;
	private ArrayList<String> modelist;	
	private ListView lv;
	private AlertDialog dialog;

	public AlertDialog createDialog(Context context, String callerName, HuChannelListGroup selectedGroup, OnResultListener listener) {
		this.context = context;
		this.mListener = listener;
		// Pixel offsets from the top-left corner, set by the caller check below. Both branches
		// inflate the same layout and differ only in position.
		int location_x = 0;
		int location_y = 0;

		// 레이 아웃 XML 설정
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// the dialog position depends on the calling screen
		if ("HuTvGuideActivity".equals(callerName)) {
			innerView = inflater.inflate(R.layout.mobileapp_popup_dialogbox_tvguide_mode, null);
			location_x = HuActivity.dpToPx(this.context,40);
			location_y = HuActivity.dpToPx(this.context,82);
		} else {
			innerView = inflater.inflate(R.layout.mobileapp_popup_dialogbox_tvguide_mode, null);
			location_x = HuActivity.dpToPx(this.context,108);
			location_y = HuActivity.dpToPx(this.context,36);
		}

		// Dialog Builder 설정
		dialog = new AlertDialog.Builder(this.context).show();
		dialog.setContentView(innerView);
		setModeList();
		lv = (ListView) innerView.findViewById(R.id.mobileapp_tvguide_popup_mode_listView);
		// selectedGroup must not be null, because getView calls getTypeValue on it for every row.
		CustomAdapter listAdapter = new CustomAdapter(this.context, R.layout.mobileapp_popup_dialogbox_mode_item, modelist, selectedGroup);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0, 1 and 2 map to TV, radio and HDTV; any other position falls back to TV,
				// whatever text that row shows.
				HuChannelListGroup groupType = HuChannelListGroup.eChlistGroup_Tv;
				switch (position) {
				case 0:
					groupType = HuChannelListGroup.eChlistGroup_Tv;
					break;
				case 1:
					groupType = HuChannelListGroup.eChlistGroup_Radio;
					break;
				case 2:
					groupType = HuChannelListGroup.eChlistGroup_Hdtv;
					break;
				default: 
					groupType = HuChannelListGroup.eChlistGroup_Tv;
				}
				// The listener is called without a null check, so createDialog needs a non-null
				// listener. The result goes out before the dialog is dismissed.
				mListener.onResult(groupType);
				dialog.dismiss();
			}			
		});		
		lv.setAdapter(listAdapter);
		lv.setDividerHeight(0);
		dialog.setCanceledOnTouchOutside(true);			
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp2 = dialog.getWindow().getAttributes();
		lp2.gravity = Gravity.TOP | Gravity.LEFT;
		lp2.x = location_x;
		lp2.y = location_y;
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setAttributes(lp2);

		return dialog;
	}

	/**
	 * Row text comes from each group's type value. The click handler assumes the enum order starts
	 * with TV, radio and HDTV.
	 */
	public void setModeList() {
		// one entry per channel list group, in declaration order
		modelist = new ArrayList<String>();
		for (int i = 0 ; i < HuChannelListGroup.values().length; i++) {
			modelist.add(HuChannelListGroup.values()[i].getTypeValue());
		}
	}

	class CustomAdapter extends BaseAdapter {
		Context context;
		int layout;
		ArrayList<String> items;
		LayoutInflater inflater;
		ViewHolder holder;
		HuChannelListGroup groupType;

		public CustomAdapter(Context context, int layout, ArrayList<String> items, HuChannelListGroup groupType) {
			this.context = context;
			this.layout = layout;
			this.items = items;
			this.groupType = groupType;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row view is inflated only when there is none to reuse. Its ViewHolder is
			// stored as the tag so reused rows skip findViewById.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(layout, parent, false);

				holder = new ViewHolder();

				holder.tv_modelist = (TextView) view.findViewById(R.id.mobileapp_tvguide_popup_tv_modeitem);
				HuTextView.init(null, holder.tv_modelist);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.tv_modelist.setText(items.get(position));					
			// The colour is reset to black on every bind because reused rows may still carry the
			// blue highlight.
			holder.tv_modelist.setTextColor(Color.parseColor("#000000"));			
			// A row is marked blue when its text equals the selected group's type value, so two
			// groups with the same text would both be marked.
			if(items.get(position).equals(groupType.getTypeValue()))
				holder.tv_modelist.setTextColor(Color.parseColor("#0073b4"));

			return view;
		}

	}

	class ViewHolder {
		TextView tv_modelist;
	}

	OnResultListener mListener;

	public interface OnResultListener {
		void onResult(HuChannelListGroup group);
	}
}
