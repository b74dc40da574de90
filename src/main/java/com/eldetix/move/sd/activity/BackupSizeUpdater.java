/*
 * Background thread that requests storage sizes for a snapshot of the backup entries in batches of
 * 32, waiting on one latch per batch before posting 1004 to the handler. After the last batch it
 * sorts the store by size, largest first, posts 1004 with arg1 1 instead of 0, and ends.
 */
package com.eldetix.move.sd.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.eldetix.move.sd.data.AppItem;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

final class BackupSizeUpdater extends Thread {

	private static final int REQUESTS_PER_UPDATE = 32;

	volatile boolean cancelled;

	private final Activity activity;
	private final AppEntryStore appList;
	private final Handler handler;

	BackupSizeUpdater(Activity activity, AppEntryStore appList, Handler handler) {
		super("SizeUpdater");
		this.activity = activity;
		this.appList = appList;
		this.handler = handler;
	}

	@Override
	public void run() {
		PackageManager pm = activity.getPackageManager();

		ArrayList<AppItem> backupApps = appList.copyApps();
		final int length = backupApps.size();
		// The batch count rounds up: 70 entries give 70 / 32 = 2, plus 1 for the remainder, so 3
		// batches. With no entries, no batch runs and no message is posted.
		int remaining = (length / REQUESTS_PER_UPDATE);
		if (remaining * REQUESTS_PER_UPDATE < length) {
			remaining++;
		}
		for (int i = 0; i < remaining; i++) {
			int sublen;
			if (((i + 1) * REQUESTS_PER_UPDATE) > length) {
				// Only the last batch can be short: for 70 entries it holds 70 - 2 * 32 = 6.
				sublen = length - (i * REQUESTS_PER_UPDATE);
			} else {
				sublen = REQUESTS_PER_UPDATE;
			}
			CountDownLatch latch = new CountDownLatch(sublen);
			BackupSizeObserver observer = new BackupSizeObserver(latch, appList);
			for (int j = 0; j < sublen; j++) {
				if (cancelled) {
					return;
				}
				AppItem entry = backupApps.get(i * REQUESTS_PER_UPDATE + j);
				observer.requestSize(entry.packageName, pm);
			}
			try {
				latch.await();
				if (i == remaining - 1) {
					// sort by size, descending
					appList.sortApps(1, -1);
					handler.sendMessage(handler.obtainMessage(1004, 1, 0));
					return;
				} else {
					handler.sendMessage(handler.obtainMessage(1004, 0, 0));
				}
			} catch (InterruptedException e) {
			}
		}
	}
}
