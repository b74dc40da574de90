/*
 * Holds one app's name, package, application info, icon, selection flag and size, and declares the
 * type Parcelable.
 */
package com.eldetix.move.sd.data;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class TaskKillAppData implements Parcelable {
    public String appName;
    public String packageName;
    public ApplicationInfo appInfo;
    public Drawable icon;
    public boolean selected;
    public long size;

    @Override
    public int describeContents() {
        // Zero tells Parcel that the written contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
