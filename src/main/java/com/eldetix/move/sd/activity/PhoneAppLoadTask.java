/*
 * Loads every installed application into the activity's appInfos off the UI thread, and has the
 * activity remove system apps there, while the loading bar is shown. Back on the UI thread it
 * rebuilds the list with MODE_PHONE, hides the bar and selects the phone tab. runLoad always
 * returns null.
 */
package com.eldetix.move.sd.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import com.eldetix.move.sd.R;

class PhoneAppLoadTask extends AsyncTask<String, Void, Exception> {
  final MobBackupActivity activity;

  PhoneAppLoadTask(MobBackupActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Exception doInBackground(String... arg0) {
    return runLoad(arg0);
  }

  @Override
  protected void onPostExecute(Exception result) {
    onLoadFinished(result);
  }

  @Override
  protected void onPreExecute() {
    activity.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    super.onPreExecute();
  }

  protected Exception runLoad(String... arg0) {
    // appInfos is written on the background thread and read after onPostExecute; AsyncTask runs
    // doInBackground before onPostExecute, so the refresh sees the loaded list.
    activity.appInfos = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
    activity.removeSystemApps();
    return null;
  }

  protected void onLoadFinished(Exception result) {
    super.onPostExecute(result);
    activity.refreshList(MobBackupActivity.MODE_PHONE);
    activity.findViewById(R.id.pb_loading).setVisibility(View.GONE);
    activity.showPhoneApp(null);
  }
}
