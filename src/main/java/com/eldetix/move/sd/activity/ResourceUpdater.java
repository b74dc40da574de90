/*
 * Background thread that fills in display data for the cached app entries in three passes over one
 * snapshot: labels, then icons, then a to-phone or to-SD banner chosen from the install location.
 * After the labels it posts 205 with arg1 1 so MoveToSdHandler rebuilds the adapter. After the
 * icons and after the banners it posts 206, which only redraws. Setting cancelled stops it at the
 * next entry without posting more.
 */
package com.eldetix.move.sd.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.data.AppItem;
import com.eldetix.move.sd.storage.AppLabelUtil;
import com.eldetix.move.sd.storage.AppLocationUtil;

import java.util.ArrayList;

final class ResourceUpdater extends Thread {

	/**
	 * Written by another thread and read in each loop, so volatile makes a cancel visible at the
	 * next check.
	 */
	volatile boolean cancelled;

	private final Activity activity;
	private final AppList appList;
	private final Handler handler;

	ResourceUpdater(Activity activity, AppList list, Handler handler) {
		super("ResourceUpdater");
		this.activity = activity;
		this.appList = list;
		this.handler = handler;
	}

	@Override
	public void run() {
		PackageManager pm = activity.getPackageManager();
		// update labels
		ArrayList<AppItem> apps = appList.copyApps();
		int length = apps.size();
		for (int i = 0; i < length; i++) {
			if (cancelled) {
				return;
			}
			AppItem entry = apps.get(i);
			String packageName = entry.packageName;
			String label = AppLabelUtil.getAppLabel(pm, packageName);
			// Writes go to the live entry found by package name; packages no longer in the map are
			// skipped.
			AppItem backupEntry = appList.appsByPackage.get(packageName);
			if (backupEntry != null) {
				// Label writes take the list's lock, the same lock MoveToSdHandler holds while
				// copying into the adapter.
				synchronized (appList) {
					backupEntry.label = label;
				}
			}
		}
		Log.d(getClass().getSimpleName(), "Resource updater called");
		handler.sendMessage(handler.obtainMessage(205, 1, 0));

		length = apps.size();
		for (int i = 0; i < length; i++) {
			if (cancelled) {
				return;
			}
			AppItem entry = apps.get(i);
			String packageName = entry.packageName;
			try {
				ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				Drawable icon = applicationInfo.loadIcon(pm);
				AppItem backupEntry = appList.appsByPackage.get(packageName);
				if (backupEntry != null) {
					backupEntry.icon = icon;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				Log.e(MoveToSdActivity.class.getName(), "OOM when loading icon: " + packageName, e);
			}
		}

		handler.sendEmptyMessage(206);

		length = apps.size();
		for (int i = 0; i < length; i++) {
			if (cancelled) {
				return;
			}
			AppItem entry = apps.get(i);
			String packageName = entry.packageName;
			try {
				Drawable d = null;
				int loc = AppLocationUtil.getInstallLocation(activity, packageName);
				// Install location 0 gets the to-phone banner; any other value gets the to-SD
				// banner.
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
				Log.e(MoveToSdActivity.class.getName(), "OOM when loading icon: " + packageName, e);
			}
		}
		handler.sendEmptyMessage(206);
	}

}
