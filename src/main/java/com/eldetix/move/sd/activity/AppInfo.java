package com.eldetix.move.sd.activity;

import android.graphics.drawable.Drawable;

import com.eldetix.move.sd.data.MoveRecord;

/**
 * One row of the app list. The constructor takes label, icon, package name, MoveRecord and version
 * in that order; three are Strings, so a swap still compiles.
 */
public class AppInfo {
    final AppManagerActivity activity;
    public String label;
    public Drawable icon;
    public String packageName;
    public MoveRecord details;
    public String versionName;

    public AppInfo(AppManagerActivity appManagerActivity, String str, Drawable drawable, String str2, MoveRecord details, String str3) {
        this.activity = appManagerActivity;
        this.label = str;
        this.icon = drawable;
        this.packageName = str2;
        this.details = details;
        this.versionName = str3;
    }
}
