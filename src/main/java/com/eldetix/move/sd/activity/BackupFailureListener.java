/*
 * Dialog callback for a failed backup that keeps its activity but does nothing with any result it
 * is given.
 */
package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.dialog.DialogCallback;

class BackupFailureListener implements DialogCallback {
  final MobBackupActivity activity;

  BackupFailureListener(MobBackupActivity activity) {
    this.activity = activity;
  }

  /**
   * Every result is ignored, and neither flag is touched.
   */
  @Override
  public void onResult(int requestCode, int resultCode, String[] data) {
    switch (resultCode) {
      default: {
        return;
      }
    }
  }

}
