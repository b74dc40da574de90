package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.dialog.DialogCallback;

class InstallConfirmCallback implements DialogCallback {
    final MobBackupActivity activity;
    InstallConfirmCallback(MobBackupActivity mobBackupActivity) {
        this.activity = mobBackupActivity;
    }

    public void onResult(int requestCode, int resultCode, String[] params) {
        // Results -1 and 1 both clear busy. Result 0 starts the install and leaves busy unchanged.
        // Other results are ignored.
        switch (resultCode) {
            case -1:
                MobBackupActivity.busy.set(false);
                break;
            case 0:
                activity.startInstallTask();
                break;
            case 1:
                MobBackupActivity.busy.set(false);
                break;
            default:
        }
    }
}
