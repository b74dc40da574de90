package com.eldetix.move.sd.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import java.util.Timer;

/**
 * Opens the app's details settings screen, where its data is cleared, closes the popup, and a
 * second later starts HudService with the instructions.
 */
class ClearDataClickListener implements View.OnClickListener {
    final AppManagerActivity activity;
    private final AppInfo appInfo;
    ClearDataClickListener(AppManagerActivity appManagerActivity, AppInfo appInfo) {
        this.activity = appManagerActivity;
        this.appInfo = appInfo;
    }

    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", appInfo.packageName, null));
        activity.startActivity(intent);
        activity.detailPopup.dismiss();
        new Timer().schedule(new HudStartTask(this), 1000);
    }
}
