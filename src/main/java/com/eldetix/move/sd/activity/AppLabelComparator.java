/*
 * Orders AppInfo rows alphabetically by display label using the default locale's Collator. Case
 * and accents are therefore compared by locale rules rather than by raw character codes.
 */
package com.eldetix.move.sd.activity;

import android.util.Log;

import java.text.Collator;
import java.util.Comparator;

final class AppLabelComparator implements Comparator {
    final AppManagerActivity activity;
    Collator collator;
    int sortOrder;
    public AppLabelComparator(AppManagerActivity appManagerActivity, int sortOrder) {
        this.activity = appManagerActivity;
        this.collator = Collator.getInstance();
        this.sortOrder = sortOrder;
    }

    public int compare(Object obj, Object obj2) {
        return compareLabels((AppInfo) obj, (AppInfo) obj2);
    }

    public int compareLabels(AppInfo appInfo, AppInfo appInfo2) {
        // A null label falls back to the package name, so an app with no label and package
        // "com.example.notes" sorts as that text among the other labels.
        String label1 = appInfo.label == null ? appInfo.packageName : appInfo.label.toString();
        String label2 = appInfo2.label == null ? appInfo2.packageName : appInfo2.label.toString();
        int compare = this.collator.compare(label1, label2);
        Log.d("", "label compare " + compare + " " + appInfo.label + " " + appInfo2.label);
        return compare;
    }
}
