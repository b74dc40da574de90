/*
 * Holds what a list of installed apps shows and tracks for one package: label, names, version,
 * size, icon, banner and a selection flag. Two items count as equal when their package names
 * match.
 */
package com.eldetix.move.sd.data;

import android.graphics.drawable.Drawable;

public final class AppItem {

    public CharSequence label;
    public String packageName;
    public String versionName;
    public long size = -1L;
    public Drawable banner;
    public Drawable icon;
    public boolean selected = false;
    public String appName;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppItem)) {
            return false;
        }
        AppItem other = (AppItem) o;
        // Label, size and selection are ignored here. The receiver's packageName must be non-null,
        // or this call throws.
        return packageName.equals(other.packageName);
    }
}
