/*
 * Reuses AppListAdapter's row binding to show running apps, and writes each check box change
 * straight back to that row's TaskKillAppData.
 */
package com.eldetix.move.sd.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.data.TaskKillAppData;

/**
 * Running app rows over a list of TaskKillAppData: icon, name, memory size, and a check box bound
 * to selected.
 */
public class TaskListAdapter extends AppListAdapter implements CompoundButton.OnCheckedChangeListener {

	public TaskListAdapter(Context context) {
		super(context, R.layout.application_list_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskKillAppData app = (TaskKillAppData) getItem(position);
		View row = bindRow(context, resource, convertView, parent, app.icon, app.appName,
				Formatter.formatFileSize(context, app.size));
		// bindCheck detaches this listener while it sets the state. A recycled row therefore can't
		// write its old check state into the new item.
		bindCheck(row, app.selected, app, this);
		return row;
	}

	/**
	 * Unlike MovableAppListAdapter, this reports nothing; only the item's selected flag changes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton check, boolean isChecked) {
		((TaskKillAppData) check.getTag()).selected = isChecked;
	}
}
