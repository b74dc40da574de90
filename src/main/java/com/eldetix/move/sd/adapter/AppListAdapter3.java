package com.eldetix.move.sd.adapter;

import android.content.Context;

import com.eldetix.move.sd.data.MoveCallback;

/**
 * Backup rows: the same rows as AppListAdapter2, reported to the MoveCallback only.
 */
public class AppListAdapter3 extends AppListAdapter2 {

	public AppListAdapter3(Context context, int resource) {
		super(context, resource, null);
	}

	public void setCallback(MoveCallback callback) {
		setMoveCallback(callback);
	}
}
