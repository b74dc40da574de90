package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.dialog.DialogCallback;

class DeleteConfirmCallback implements DialogCallback {
  final MobBackupActivity activity;

  DeleteConfirmCallback(MobBackupActivity activity) {
    this.activity = activity;
  }

  /**
   * Result 0 starts the delete task. Results -1 and 1 clear busy. Any other result leaves busy
   * unchanged.
   */
  @Override
  public void onResult(int requestCode, int resultCode, String[] data) {
    switch (resultCode) {
      case -1: {
        MobBackupActivity.busy.set(false);
        break;
      }
      case 0: {
        activity.startDeleteTask();
        break;
      }
      case 1: {
        MobBackupActivity.busy.set(false);
        break;
      }
      default: {
        break;
      }
    }
  }

}
