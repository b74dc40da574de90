package com.eldetix.move.sd.adapter;

import android.content.Context;

import com.eldetix.move.sd.data.MoveCallback;

/**
 * Backup rows: the same rows as MovableAppListAdapter, reported to the MoveCallback only.
 */
public class BackupListAdapter extends MovableAppListAdapter {

	public BackupListAdapter(Context context, int resource) {
		super(context, resource, null);
	}

	public void setCallback(MoveCallback callback) {
		setMoveCallback(callback);
	}
}
