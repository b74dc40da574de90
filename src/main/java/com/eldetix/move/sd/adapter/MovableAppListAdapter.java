package com.eldetix.move.sd.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.data.AppItem;
import com.eldetix.move.sd.data.MoveCallback;

/**
 * Rows of movable apps with a check box. Every check or uncheck is reported to the MoveCallback,
 * and the number of checked rows to the AppCountListener, also whenever the rows may have changed.
 */
public class MovableAppListAdapter extends ArrayAdapter<AppItem> implements CompoundButton.OnCheckedChangeListener {

	private final int resource;
	private final AppCountListener countListener;
	private MoveCallback callback;

	public MovableAppListAdapter(Context context, int resource, AppCountListener countListener) {
		super(context, resource);
		this.resource = resource;
		this.countListener = countListener;
	}

	public void setMoveCallback(MoveCallback callback) {
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItem item = getItem(position);
		// size stays -1 until the size updater has reported it
		View row = AppListAdapter.bindRow(getContext(), resource, convertView, parent, item.icon,
				item.label != null ? item.label : item.packageName,
				item.size < 0 ? "" : Formatter.formatFileSize(getContext(), item.size));
		((ImageView) row.findViewById(R.id.iv_banner)).setImageDrawable(item.banner);
		AppListAdapter.bindCheck(row, item.selected, item, this);
		return row;
	}

	@Override
	public void onCheckedChanged(CompoundButton check, boolean isChecked) {
		setSelected((AppItem) check.getTag(), isChecked);
		// an unchecked row turns select-all off
		if (!isChecked && callback != null) {
			callback.onFinished();
		}
	}

	/**
	 * Reports each row whose state it changes, so the counts kept by the listeners stay right.
	 */
	public void selectAll(boolean select) {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).selected != select) {
				setSelected(getItem(i), select);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		reportCount();
	}

	private void setSelected(AppItem item, boolean select) {
		item.selected = select;
		if (callback != null) {
			callback.onStateChanged(select);
		}
		reportCount();
	}

	private void reportCount() {
		if (countListener != null) {
			int count = 0;
			for (int i = 0; i < getCount(); i++) {
				if (getItem(i).selected) {
					count++;
				}
			}
			countListener.onCountChanged(count);
		}
	}
}
