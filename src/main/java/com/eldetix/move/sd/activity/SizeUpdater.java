/*
 * Background thread that fetches storage sizes for a snapshot of the cached apps in batches of 32,
 * using one SizeStatsObserver and latch per batch. After each batch it waits and posts 204. After
 * the last batch it sorts the cache by size, largest first, and posts 204 with arg1 1 so the
 * adapter and the used-memory total are rebuilt.
 */
package com.eldetix.move.sd.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.eldetix.move.sd.data.AppItem;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

final class SizeUpdater extends Thread {

	private static final int REQUESTS_PER_UPDATE = 32;

	volatile boolean cancelled;

	private final Activity activity;
	private final AppList appList;
	private final Handler handler;

	SizeUpdater(Activity activity, AppList list, Handler handler) {
		super("SizeUpdater");
		this.activity = activity;
		this.appList = list;
		this.handler = handler;
	}

	@Override
	public void run() {
		PackageManager pm = activity.getPackageManager();
		ArrayList<AppItem> apps = appList.copyApps();
		final int length = apps.size();
		// Rounds up: 70 apps give 2 full batches plus 1 for the 6 left over. With no apps, no
		// batch runs and nothing is posted.
		int remaining = (length / REQUESTS_PER_UPDATE);
		if (remaining * REQUESTS_PER_UPDATE < length) {
			remaining++;
		}
		for (int i = 0; i < remaining; i++) {
			int sublen;
			if (((i + 1) * REQUESTS_PER_UPDATE) > length) {
				sublen = length - (i * REQUESTS_PER_UPDATE);
			} else {
				sublen = REQUESTS_PER_UPDATE;
			}
			CountDownLatch latch = new CountDownLatch(sublen);
			SizeStatsObserver observer = new SizeStatsObserver(latch, appList);
			for (int j = 0; j < sublen; j++) {
				if (cancelled) {
					return;
				}
				AppItem entry = apps.get(i * REQUESTS_PER_UPDATE + j);
				observer.requestSize(entry.packageName, pm);
			}
			try {
				latch.await();
				if (i == remaining - 1) {
					Log.d(getClass().getSimpleName(), "PKG size updater thread called");
					// sort by size, descending
					appList.sortBy(1, -1);
					handler.sendMessage(handler.obtainMessage(204, 1, 0));
					return;
				} else {
					handler.sendMessage(handler.obtainMessage(204, 0, 0));
				}
			} catch (InterruptedException e) {
				// After an interrupt, the loop moves on to the next batch. If that was the last
				// batch, no sort or final message follows.
				Log.e(MoveToSdActivity.class.getName(), e.getLocalizedMessage(), e);
			}
		}
	}
}
