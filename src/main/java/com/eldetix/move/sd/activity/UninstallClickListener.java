/*
 * Handles the uninstall button for one app. On a rooted device it passes the AppInfo to the
 * activity's uninstallApp. Otherwise it opens the system uninstall screen for the package and
 * closes the detail popup.
 */
package com.eldetix.move.sd.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eldetix.move.sd.storage.SdCardUtils;

class UninstallClickListener implements View.OnClickListener {
    final AppManagerActivity activity;
    private final AppInfo appInfo;
    UninstallClickListener(AppManagerActivity appManagerActivity, AppInfo appInfo) {
        this.activity = appManagerActivity;
        this.appInfo = appInfo;
    }

    public void onClick(View view) {
        if (SdCardUtils.isRooted()) {
            activity.uninstallApp(appInfo);
        } else {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            // The data URI names the package, for example "package:com.example.app".
            intent.setData(Uri.parse("package:" + appInfo.packageName));
            activity.startActivity(intent);
            activity.detailPopup.dismiss();
        }
    }
}
