package com.eldetix.move.sd.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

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
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(resource, parent, false);
		TaskKillAppData app = (TaskKillAppData) getItem(position);
		((ImageView) row.findViewById(R.id.iv_icon)).setImageDrawable(app.icon);
		((TextView) row.findViewById(R.id.tv_title)).setText(app.appName);
		((TextView) row.findViewById(R.id.tv_size)).setText(Formatter.formatFileSize(context, app.size));
		CheckBox check = (CheckBox) row.findViewById(R.id.cb_select);
		check.setOnCheckedChangeListener(null);
		check.setChecked(app.selected);
		check.setTag(app);
		check.setOnCheckedChangeListener(this);
		return row;
	}

	@Override
	public void onCheckedChanged(CompoundButton check, boolean isChecked) {
		((TaskKillAppData) check.getTag()).selected = isChecked;
	}
}
