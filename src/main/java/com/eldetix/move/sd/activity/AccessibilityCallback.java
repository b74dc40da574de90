/*
 * Dialog callback that opens the system accessibility settings screen when the result code is 0
 * and sets the static LauncherActivity.accessibilityOpened flag; any other result code does
 * nothing.
 */
package com.eldetix.move.sd.activity;

import android.content.Intent;
import android.provider.Settings;

import com.eldetix.move.sd.dialog.DialogCallback;

class AccessibilityCallback implements DialogCallback {
    final LauncherActivity activity;
    AccessibilityCallback(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    /**
     * requestCode and params are not read; resultCode alone picks the action.
     */
    public void onResult(int requestCode, int resultCode, String[] params) {
        switch (resultCode) {
            case 0:
                activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                LauncherActivity.accessibilityOpened = true;
            default:
        }
    }
}
