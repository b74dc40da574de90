/*
 * Binder callback that asks the package manager for a package's storage stats through the
 * reflected MoveToSdActivity.packageSizeInfoMethod. It stores their total in the matching AppList
 * entry. SizeUpdater shares one observer and latch across a batch, and each request counts the
 * latch down either from requestSize or from the callback.
 */
package com.eldetix.move.sd.activity;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.util.Log;

import com.eldetix.move.sd.data.AppItem;

import java.util.concurrent.CountDownLatch;

final class SizeStatsObserver extends IPackageStatsObserver.Stub {
	private final CountDownLatch latch;
	private final AppList appList;

	SizeStatsObserver(CountDownLatch latch, AppList list) {
		this.latch = latch;
		this.appList = list;
	}

	void requestSize(String packageName, PackageManager pm) {
		// With no size method available, or when the request throws, no callback comes, so the
		// latch is counted down here.
		if (MoveToSdActivity.packageSizeInfoMethod != null) {
			try {
				MoveToSdActivity.packageSizeInfoMethod.invoke(pm, packageName, this);
			} catch (Exception e) {
				Log.e(MoveToSdActivity.class.getName(), e.getLocalizedMessage(), e);
				latch.countDown();
			}
		} else {
			latch.countDown();
		}
	}

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		AppItem appEntry = appList.appsByPackage.get(pStats.packageName);
		if (appEntry != null) {
			synchronized (appList) {
				// For example, code 3 MB + data 1 MB + cache 512 KB gives 4.5 MB, written under
				// the list's lock.
				appEntry.size = pStats.codeSize + pStats.dataSize + pStats.cacheSize;
				Log.d(getClass().getSimpleName(), "Pkg name " + pStats.packageName + " Cache size " + appEntry.size);
			}
		}
		// Counts down even when succeeded is false or the package has left the map, so the batch's
		// await still returns.
		latch.countDown();
	}
}
