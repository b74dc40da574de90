package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.dialog.DialogCallback;

class BackupCallback implements DialogCallback {
    final MobBackupActivity activity;
    BackupCallback(MobBackupActivity mobBackupActivity) {
        this.activity = mobBackupActivity;
    }

    public void onResult(int i, int i2, String[] strArr) {
        // Results -1 and 1 both clear busy. Result 0 starts a restore and leaves busy unchanged.
        // Other results are ignored.
        switch (i2) {
            case -1:
                MobBackupActivity.busy.set(false);
                break;
            case 0:
                activity.startRestoreTask();
                break;
            case 1:
                MobBackupActivity.busy.set(false);
                break;
            default:
        }
    }
}
