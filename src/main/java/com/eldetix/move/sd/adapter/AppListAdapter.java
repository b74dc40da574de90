package com.eldetix.move.sd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(resource, parent, false);
		AppInfo app = (AppInfo) getItem(position);
		((ImageView) row.findViewById(R.id.iv_icon)).setImageDrawable(app.icon);
		((TextView) row.findViewById(R.id.tv_title)).setText(app.label);
		// filePath holds the formatted total size
		((TextView) row.findViewById(R.id.tv_size)).setText(app.size.filePath);
		return row;
	}
}
