/*
 * Dialog callback. Result 0 calls onFinished and then selectAll(false) on the adapter. Results -1
 * and 1 only clear the shared moveInProgress flag. Other results are ignored.
 */
package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.dialog.DialogCallback;

class ResetSelectionCallback implements DialogCallback {
	final MoveToSdActivity activity;

	ResetSelectionCallback(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int requestCode, int result, String[] selections) {
		switch (result) {
		case 0:
			activity.onFinished();
			activity.appAdapter.selectAll(false);

			break;
		case -1:
			MoveToSdActivity.moveInProgress.set(false);
			break;
		case 1:
			MoveToSdActivity.moveInProgress.set(false);
			break;
		}
	}
}
