/*
 * Shows the loading spinner on the UI thread, deletes the selected packages on a background
 * thread, then back on the UI thread clears the shared flags, reloads the backed-up list and hides
 * the spinner.
 */
package com.eldetix.move.sd.activity;

import android.os.AsyncTask;
import android.view.View;

import com.eldetix.move.sd.R;

/**
 * Runs deleteSelectedPackages in the background. It always returns null.
 */
class DeleteBackupsTask extends AsyncTask<String, Void, Exception> {
  final MobBackupActivity activity;

  DeleteBackupsTask(MobBackupActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Exception doInBackground(String... arg0) {
    return runDelete(arg0);
  }

  @Override
  protected void onPostExecute(Exception result) {
    onDeleteFinished(result);
  }

  @Override
  protected void onPreExecute() {
    activity.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    super.onPreExecute();
  }

  protected Exception runDelete(String... arg0) {
    activity.deleteSelectedPackages();
    return null;
  }

  /**
   * Clears the busy and sdSelected flags, then reloads the backed-up list in mode 0.
   */
  protected void onDeleteFinished(Exception result) {
    // Calls the base onPostExecute here because the override of onPostExecute only forwards to
    // this method.
    super.onPostExecute(result);
    MobBackupActivity.busy.set(false);
    MobBackupActivity.sdSelected.set(false);
    // The flags are cleared before the reload, so the reload already sees the activity as idle.
    activity.loadBackedUpApps(0);
    activity.findViewById(R.id.pb_loading).setVisibility(View.GONE);
  }
}
