package com.eldetix.move.sd.activity;

import android.content.Intent;

import com.eldetix.move.sd.dialog.DialogCallback;

class AccessibilityCallback implements DialogCallback {
    final LauncherActivity activity;
    AccessibilityCallback(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    public void onResult(int i, int i2, String[] strArr) {
        // Only result 0 opens accessibility settings. The flag is set as soon as that screen is
        // launched, not when the user changes anything. Other results are ignored.
        switch (i2) {
            case 0:
                activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                LauncherActivity.accessibilityOpened = true;
            default:
        }
    }
}
