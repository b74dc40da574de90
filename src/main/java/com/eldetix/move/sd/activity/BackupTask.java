/*
 * Runs the activity's backup of selected items on a background thread while the loading bar is
 * shown. performBackup turns any exception into a return value instead of letting it escape.
 * onPostExecute hands that value to onBackupFinished, which shows the success or failure message,
 * clears the shared busy and phone-selection flags, and reloads the list.
 */
package com.eldetix.move.sd.activity;

import android.os.AsyncTask;
import android.view.View;

import com.eldetix.move.sd.R;

class BackupTask extends AsyncTask {
    final MobBackupActivity activity;
    BackupTask(MobBackupActivity mobBackupActivity) {
        this.activity = mobBackupActivity;
    }

    protected Exception performBackup(String... params) {
        try {
            activity.backupSelected();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    protected void onPreExecute() {
        activity.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    protected void onBackupFinished(Exception exc) {
        super.onPostExecute(exc);
        if (exc == null) {
            activity.showBackupSuccess();
        } else {
            activity.showBackupFailure();
            // On failure, dialog 44 is also shown, after the failure message.
            activity.showDialog(44);
        }
        // The flags are cleared on both success and failure, so a new action can start either way.
        MobBackupActivity.busy.set(false);
        MobBackupActivity.phoneSelected.set(false);
        activity.startLoading();
        activity.findViewById(R.id.pb_loading).setVisibility(View.GONE);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return performBackup((String[]) params);
    }

    protected void onPostExecute(Object result) {
        onBackupFinished((Exception) result);
    }
}
