package com.eldetix.move.sd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.activity.AppInfo;

import java.util.List;

/**
 * App manager rows over the activity's own list of AppInfo: icon, label and size.
 */
public class AppListAdapter extends BaseAdapter {

	final Context context;
	final int resource;
	private List items;

	public AppListAdapter(Context context, int resource) {
		this.context = context;
		this.resource = resource;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		AppInfo app = (AppInfo) getItem(position);
		return bindRow(context, resource, convertView, parent, app.icon, app.label, app.details.sizeText);
	}

	/**
	 * Shows icon, title and size in the recycled row, or in a new one made from resource.
	 */
	static View bindRow(Context context, int resource, View convertView, ViewGroup parent, Drawable icon,
			CharSequence title, String size) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(resource, parent, false);
		((ImageView) row.findViewById(R.id.iv_icon)).setImageDrawable(icon);
		((TextView) row.findViewById(R.id.tv_title)).setText(title);
		((TextView) row.findViewById(R.id.tv_size)).setText(size);
		return row;
	}

	/**
	 * Binds the row's check box to item, so that setting its state reports nothing.
	 */
	static void bindCheck(View row, boolean checked, Object item, CompoundButton.OnCheckedChangeListener listener) {
		CheckBox check = (CheckBox) row.findViewById(R.id.cb_select);
		check.setOnCheckedChangeListener(null);
		check.setChecked(checked);
		check.setTag(item);
		check.setOnCheckedChangeListener(listener);
	}
}
