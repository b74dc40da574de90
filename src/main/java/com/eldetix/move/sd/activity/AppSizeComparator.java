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
    public AppSizeComparator(AppManagerActivity appManagerActivity, int i) {
        this.activity = appManagerActivity;
        this.collator = Collator.getInstance();
        this.sortOrder = i;
    }

    public int compare(Object obj, Object obj2) {
        return compareSizes((AppInfo) obj, (AppInfo) obj2);
    }

    public int compareSizes(AppInfo appInfo, AppInfo appInfo2) {
        Long valueOf = appInfo.details.appSize;
        Long valueOf2 = appInfo2.details.appSize;
        // Example: 100 against 200 gives -1, or 1 with sortOrder -1. Both values must be non-null
        // unless both are null, or unboxing throws.
        int i = (valueOf == valueOf2 || valueOf.equals(valueOf2) ? 0 : valueOf < valueOf2 ? -1 : 1) * sortOrder;
        Log.d("", "label compare " + i + " " + appInfo.label + " " + appInfo2.label);
        return i;
    }
}
