/*
 * Handler that, after the normal dispatch of each message, appends the message object to the
 * activity's apps as an AppInfo and refreshes the adapter.
 */
package com.eldetix.move.sd.activity;

import android.os.Handler;
import android.os.Message;

class AppManagerHandler extends Handler {
	final AppManagerActivity activity;

	AppManagerHandler(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		activity.apps.add((AppInfo) msg.obj);
		activity.adapter.notifyDataSetChanged();
	}
}
