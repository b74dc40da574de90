/*
 * Dialog button handler that removes managed dialog 33 from MobBackupActivity, so a later
 * showDialog(33) builds that dialog afresh.
 */
package com.eldetix.move.sd.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final MobBackupActivity activity;
    DialogCancelListener(MobBackupActivity mobBackupActivity) {
        this.activity = mobBackupActivity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        activity.removeDialog(33);
    }
}
