/*
 * Keeps one shared list of app entries and an index of them by package name, both guarded by the
 * store's own lock. updateApps merges a fresh list into the stored one and reuses the object
 * already indexed for each known package. sortApps reorders the stored list in place.
 */
package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.sort.SizeComparator;
import com.eldetix.move.sd.sort.LabelComparator;
import com.eldetix.move.sd.data.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

final class AppEntryStore {
  ArrayList<AppItem> apps = new ArrayList<AppItem>();
  HashMap<String, AppItem> appsByPackage = new HashMap<String, AppItem>();

  synchronized void clear() {
    apps.clear();
    appsByPackage.clear();
  }

  /**
   * Returns a snapshot so that callers can iterate over it without holding the lock.
   */
  synchronized ArrayList copyApps() {
    ArrayList copy = new ArrayList();
    copy.addAll(apps);
    return copy;
  }

  synchronized void updateApps(ArrayList appList) {
    // Drops each stored entry for which appList holds no item that AppItem.equals accepts.
    apps.retainAll(appList);
    int size = appList.size();
    for (int i = 0; i < size; i++) {
      AppItem item = (AppItem) appList.get(i);
      AppItem oldItem = (AppItem) appsByPackage.get(item.packageName);
      if (oldItem == null) {
        appsByPackage.put(item.packageName, item);
      } else {
        // A package that is already indexed keeps its first object, and the fresh item is
        // discarded.
        item = oldItem;
      }
      // The contains check keeps one object from being added twice, for example when appList names
      // the same package twice.
      if (!apps.contains(item)) {
        apps.add(item);
      }
    }
  }

  /**
   * sortBy 0 sorts by label and 1 by size. Any other value leaves the order unchanged.
   */
  synchronized void sortApps(int sortBy, int asc) {
    switch (sortBy) {
      case 0: {
        LabelComparator nc = new LabelComparator(asc);
        Collections.sort(apps, nc);
        break;
      }
      case 1: {
        SizeComparator sc = new SizeComparator(asc);
        Collections.sort(apps, sc);
        break;
      }
    }
  }
}
