/*
 * Holds one installed app for the app manager: display label, icon, package name, version name and
 * its MoveRecord details, whose appSize AppSizeComparator sorts by. LoadAppsTask builds these and
 * posts each one to the activity handler.
 */
package com.eldetix.move.sd.activity;

import android.graphics.drawable.Drawable;

import com.eldetix.move.sd.data.MoveRecord;

public class AppInfo {
    final AppManagerActivity activity;
    public String label;
    public Drawable icon;
    public String packageName;
    public MoveRecord details;
    public String versionName;

    public AppInfo(AppManagerActivity appManagerActivity, String label, Drawable icon, String packageName, MoveRecord details, String versionName) {
        this.activity = appManagerActivity;
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.details = details;
        this.versionName = versionName;
    }
}
