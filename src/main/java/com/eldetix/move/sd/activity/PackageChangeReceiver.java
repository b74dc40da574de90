/*
 * Broadcast receiver that calls the activity's startUpdater for every intent it receives, whatever
 * its action or data.
 */
package com.eldetix.move.sd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {
	final MoveToSdActivity activity;

	PackageChangeReceiver(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.startUpdater();
	}
}
