/*
 * Binder callback that requests storage stats for a package through the reflected
 * MobBackupActivity.getPackageSizeInfoMethod and writes their total into the store's matching
 * entry. The latch it shares with BackupSizeUpdater is counted down for each request, by the
 * callback or, when no callback can come, by requestSize.
 */
package com.eldetix.move.sd.activity;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.eldetix.move.sd.data.AppItem;

import java.util.concurrent.CountDownLatch;

final class BackupSizeObserver extends IPackageStatsObserver.Stub {
	private final CountDownLatch latch;
	private final AppEntryStore appList;

	BackupSizeObserver(CountDownLatch latch, AppEntryStore entry) {
		this.latch = latch;
		this.appList = entry;
	}

	void requestSize(String packageName, PackageManager pm) {
		// With no size method, or when the request throws, no callback comes: count down here.
		if (MobBackupActivity.getPackageSizeInfoMethod != null) {
			try {
				MobBackupActivity.getPackageSizeInfoMethod.invoke(pm, packageName, this);
			} catch (Exception e) {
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
				appEntry.size = pStats.codeSize + pStats.dataSize + pStats.cacheSize;
			}
		}
		// Counts down even when the entry is missing or succeeded is false, so the waiting batch
		// still finishes.
		latch.countDown();
	}
}
