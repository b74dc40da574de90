/*
 * Receives the package manager's size report for one package and copies cache, data and combined
 * code+data+cache sizes into the caller's StorageStats and into PackageUtils' static fields. It
 * then clears PackageUtils.statsPending, which releases the thread waiting in getPackageSizeInfo.
 */
package com.eldetix.move.sd.storage;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.util.Log;

class PackageStatsCallback extends IPackageStatsObserver.Stub {

	private final com.eldetix.move.sd.data.StorageStats sizeInfo;
	
	
	PackageStatsCallback(com.eldetix.move.sd.data.StorageStats sizeInfo) {
		super() ;
		this.sizeInfo = sizeInfo;		
	}

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		
		PackageUtils.lastCacheSize = pStats.cacheSize;
		// Example: code 10 MB, data 4 MB and cache 1 MB give appSize 15 MB.
		PackageUtils.lastAppSize = pStats.codeSize + pStats.dataSize
				+ pStats.cacheSize;
		sizeInfo.cacheSize = PackageUtils.lastCacheSize;
		sizeInfo.appSize = PackageUtils.lastAppSize;
		sizeInfo.dataSize=pStats.dataSize;
		sizeInfo.packageName = pStats.packageName;
		Log.d("", "Cache called " + pStats.packageName + " cache size "
				+ PackageUtils.lastCacheSize + " app size "
				+ PackageUtils.lastAppSize);

		// Cleared only after every field is written, so the waiting thread reads the finished
		// sizes.
		PackageUtils.statsPending.set(false);
	}
}
