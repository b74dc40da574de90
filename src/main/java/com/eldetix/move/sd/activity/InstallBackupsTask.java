/*
 * Installs the selected backups through the activity off the UI thread while the loading bar is
 * shown. Afterwards it clears the shared busy and SD-selection flags and switches the view to the
 * SD list. runInstall always returns null, so onInstallFinished takes the same path after every
 * run that returns.
 */
package com.eldetix.move.sd.activity;

import android.os.AsyncTask;
import android.view.View;

import com.eldetix.move.sd.R;

class InstallBackupsTask extends AsyncTask<String, Void, Exception> {
  final MobBackupActivity activity;

  InstallBackupsTask(MobBackupActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Exception doInBackground(String... arg0) {
    return runInstall(arg0);
  }

  @Override
  protected void onPostExecute(Exception result) {
    onInstallFinished(result);
  }

  @Override
  protected void onPreExecute() {
    activity.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    super.onPreExecute();
  }

  protected Exception runInstall(String... arg0) {
    activity.installSelected();
    return null;
  }

  protected void onInstallFinished(Exception result) {
    super.onPostExecute(result);
    MobBackupActivity.busy.set(false);
    MobBackupActivity.sdSelected.set(false);
    activity.showSdApp(null);
    activity.findViewById(R.id.pb_loading).setVisibility(View.GONE);
  }
}
