/*
 * Loads every installed application, with metadata, into the activity's allApps. It then runs
 * filterApps and fills the list for the static currentTab.
 */
package com.eldetix.move.sd.activity;

import android.content.pm.PackageManager;

class LoadAppsRunnable implements Runnable {
	final MoveToSdActivity activity;

	LoadAppsRunnable(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.allApps = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		activity.filterApps();
		activity.populateListByMode(MoveToSdActivity.currentTab);
	}
}
