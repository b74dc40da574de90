/*
 * Dialog callback that holds the backup activity and takes no action for any result code, because
 * its switch has only a default branch that returns.
 */
package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.dialog.DialogCallback;

class BackupSuccessListener implements DialogCallback {
  final MobBackupActivity activity;

  BackupSuccessListener(MobBackupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(int requestCode, int resultCode, String[] data) {
    switch (resultCode) {
      default: {
        return;
      }
    }
  }

}
