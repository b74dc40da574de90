/*
 * Holds the app entries behind its own lock: an ordered list for display and a map from package
 * name to entry. Worker threads iterate snapshots from copyApps, while merge and sortBy change the
 * list in place.
 */
package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.sort.SizeComparator;
import com.eldetix.move.sd.sort.LabelComparator;
import com.eldetix.move.sd.data.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

final class AppList {
	ArrayList<AppItem> apps = new ArrayList<AppItem>();
	HashMap<String, AppItem> appsByPackage = new HashMap<String, AppItem>();

	synchronized void clear() {
		apps.clear();
		appsByPackage.clear();
	}

	synchronized ArrayList<AppItem> copyApps() {
		ArrayList<AppItem> apps = new ArrayList<AppItem>();
		apps.addAll(this.apps);
		return apps;
	}

	synchronized void merge(ArrayList<AppItem> list) {
		// Drops entries missing from the new scan, by AppItem equality. Their map entries stay, so
		// a package that comes back reuses its old item.
		apps.retainAll(list);
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			AppItem appInfo = list.get(i);
			AppItem item = appsByPackage.get(appInfo.packageName);
			if (item == null) {
				appsByPackage.put(appInfo.packageName, appInfo);
				item = appInfo;
			}
			if (!apps.contains(item)) {
				apps.add(item);
			}
		}
	}

	/**
	 * Sort 0 orders by label and 1 by size. Any other value leaves the order unchanged.
	 */
	synchronized void sortBy(int sort, int order) {
		switch (sort) {
		case 0:
			Collections.sort(apps, new LabelComparator(order));
			break;
		case 1:
			Collections.sort(apps, new SizeComparator(order));
			break;
		}
	}
}
