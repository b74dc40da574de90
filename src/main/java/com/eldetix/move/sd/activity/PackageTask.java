/*
 * Shows progress dialog 3, runs the activity's installToSd for one package on a worker thread,
 * then removes the dialog and finishes the activity. If installToSd throws, the package's app
 * details screen is opened before finishing.
 */
package com.eldetix.move.sd.activity;

import android.os.AsyncTask;

class PackageTask extends AsyncTask {


    final PackageInstalledDialogActivity activity;
    private final String packageName;
    PackageTask(PackageInstalledDialogActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    /**
     * The varargs are not read, because the package comes from the constructor. An exception is
     * returned rather than thrown so that finishTask can see it on the UI thread.
     */
    protected Exception performInBackground(String... params) {
        try {
            activity.installToSd(packageName);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    protected void onPreExecute() {
        activity.showDialog(3);
        super.onPreExecute();
    }

    protected void finishTask(Exception exc) {
        super.onPostExecute(exc);
        activity.removeDialog(3);
        if (exc != null) {
            activity.openAppDetails(packageName);
        }
        activity.finish();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return performInBackground((String[]) params);
    }

    protected void onPostExecute(Object result) {
        finishTask((Exception) result);
    }
}
