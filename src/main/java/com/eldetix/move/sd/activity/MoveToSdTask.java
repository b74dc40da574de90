/*
 * AsyncTask that runs the activity's install commands off the main thread. It sets isUpdating
 * before the run and clears it after. On completion it also clears moveInProgress and calls
 * startUpdater. The result is always null.
 */
package com.eldetix.move.sd.activity;

import android.os.AsyncTask;

class MoveToSdTask extends AsyncTask<String, Void, Exception> {
	final MoveToSdActivity activity;

	MoveToSdTask(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Exception doInBackground(String... params) {
		return runTask(params);
	}

	@Override
	protected void onPostExecute(Exception result) {
		finishTask(result);
	}

	@Override
	protected void onPreExecute() {
		MoveToSdActivity.isUpdating = true;
		super.onPreExecute();
	}

	protected Exception runTask(String... packages) {
		activity.runInstallCommands();
		return null;
	}

	protected void finishTask(Exception e) {
		super.onPostExecute(e);
		MoveToSdActivity.moveInProgress.set(false);
		activity.startUpdater();
		MoveToSdActivity.isUpdating = false;
	}
}
