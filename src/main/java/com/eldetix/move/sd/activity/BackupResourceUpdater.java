/*
 * Background thread that fills in labels, icons and a to-phone or to-SD banner for the backup app
 * entries, in three passes over one snapshot taken from the store. It posts 1005 with arg1 1 after
 * the labels and 1006 after each later pass, so the UI can redraw with what is ready. Setting
 * cancelled ends the run at the next entry without further messages.
 */
package com.eldetix.move.sd.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.data.AppItem;
import com.eldetix.move.sd.storage.AppLabelUtil;
import com.eldetix.move.sd.storage.AppLocationUtil;

import java.util.ArrayList;

final class BackupResourceUpdater extends Thread {

	/**
	 * Set from another thread and read in every loop; volatile makes the change visible at the
	 * next check.
	 */
	volatile boolean cancelled;

	private final Activity activity;
	private final AppEntryStore appList;
	private final Handler handler;

	BackupResourceUpdater(Activity activity, AppEntryStore appList, Handler handler) {
		super("ResourceUpdater");
		this.activity = activity;
		this.appList = appList;
		this.handler = handler;
	}

	@Override
	public void run() {
		PackageManager pm = activity.getPackageManager();
		// update labels
		ArrayList<AppItem> backupApps = appList.copyApps();
		int length = backupApps.size();
		for (int i = 0; i < length; i++) {
			if (cancelled) {
				return;
			}
			AppItem entry = backupApps.get(i);
			String packageName = entry.packageName;
			String label = AppLabelUtil.getAppLabel(pm, packageName);
			// The snapshot only supplies package names. Writes go to the entry the store's map
			// holds now, and packages gone from it are skipped.
			AppItem backupEntry = appList.appsByPackage.get(packageName);
			if (backupEntry != null) {
				synchronized (appList) {
					backupEntry.label = label;
				}
			}
		}

		handler.sendMessage(handler.obtainMessage(1005, 1, 0));

		length = backupApps.size();
		for (int i = 0; i < length; i++) {
			if (cancelled) {
				return;
			}
			AppItem entry = backupApps.get(i);
			String packageName = entry.packageName;
			try {
				ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				Drawable icon = ai.loadIcon(pm);
				AppItem backupEntry = appList.appsByPackage.get(packageName);
				if (backupEntry != null) {
					backupEntry.icon = icon;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
		}

		handler.sendEmptyMessage(1006);

		length = backupApps.size();
		for (int i = 0; i < length; i++) {
			if (cancelled) {
				return;
			}
			AppItem entry = backupApps.get(i);
			String packageName = entry.packageName;
			try {
				Drawable d = null;
				int loc = AppLocationUtil.getInstallLocation(activity, packageName);
				// Location 0 gets the to-phone banner; any other value gets the to-SD one.
				if (loc == 0) {
					d = activity.getResources().getDrawable(R.drawable.ic_to_phone);
				} else {
					d = activity.getResources().getDrawable(R.drawable.ic_to_sd);
				}
				AppItem backupEntry = appList.appsByPackage.get(packageName);
				if (backupEntry != null) {
					backupEntry.banner = d;
				}
			} catch (OutOfMemoryError e) {
			}
		}

		handler.sendEmptyMessage(1006);

	}

}
