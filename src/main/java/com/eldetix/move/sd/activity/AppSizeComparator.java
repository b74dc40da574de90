/*
 * Compares two AppInfo entries by the app size in their MoveRecord details and multiplies the
 * three-way result by sortOrder, so one class covers both directions.
 */
package com.eldetix.move.sd.activity;

import android.util.Log;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders AppInfo by details.appSize. A sortOrder of 1 sorts ascending and -1 sorts descending.
 */
final class AppSizeComparator implements Comparator {
    final AppManagerActivity activity;
    Collator collator;
    int sortOrder;
    public AppSizeComparator(AppManagerActivity appManagerActivity, int sortOrder) {
        this.activity = appManagerActivity;
        this.collator = Collator.getInstance();
        this.sortOrder = sortOrder;
    }

    public int compare(Object obj, Object obj2) {
        return compareSizes((AppInfo) obj, (AppInfo) obj2);
    }

    public int compareSizes(AppInfo appInfo, AppInfo appInfo2) {
        Long size1 = appInfo.details.appSize;
        Long size2 = appInfo2.details.appSize;
        // == only matches the same Long object, and equals catches equal values held in different
        // objects. Sizes 5 and 9 give -1, and with sortOrder -1 the result becomes 1, which puts
        // the larger app first.
        int compareValue = (size1 == size2 || size1.equals(size2) ? 0 : size1 < size2 ? -1 : 1) * sortOrder;
        Log.d("", "label compare " + compareValue + " " + appInfo.label + " " + appInfo2.label);
        return compareValue;
    }
}
