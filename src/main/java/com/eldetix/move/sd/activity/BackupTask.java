package com.eldetix.move.sd.activity;

import android.os.AsyncTask;
import android.view.View;

import com.eldetix.move.sd.R;

/**
 * Runs installSelected off the UI thread while the loading spinner shows. It always returns null.
 */
class BackupTask extends AsyncTask<String, Void, Exception> {
  final MobBackupActivity activity;

  BackupTask(MobBackupActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Exception doInBackground(String... arg0) {
    return runBackup(arg0);
  }

  @Override
  protected void onPostExecute(Exception result) {
    onBackupFinished(result);
  }

  @Override
  protected void onPreExecute() {
    activity.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    super.onPreExecute();
  }

  protected Exception runBackup(String... arg0) {
    activity.installSelected();
    return null;
  }

  /**
   * Clears the busy and sdSelected flags, reloads the SD tab, and then hides the spinner.
   */
  protected void onBackupFinished(Exception result) {
    super.onPostExecute(result);
    MobBackupActivity.busy.set(false);
    MobBackupActivity.sdSelected.set(false);
    activity.showSdApp(null);
    activity.findViewById(R.id.pb_loading).setVisibility(View.GONE);
  }
}
