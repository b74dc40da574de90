/*
 * Dialog callback. On result 0 it opens the app settings screen for each selected adapter item and
 * clears every selection flag. On -1 or 1 it only clears the shared moveInProgress flag.
 */
package com.eldetix.move.sd.activity;

import android.widget.ArrayAdapter;

import com.eldetix.move.sd.data.AppItem;
import com.eldetix.move.sd.dialog.DialogCallback;

class BatchSelectionCallback implements DialogCallback {
	final MoveToSdActivity activity;

	BatchSelectionCallback(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int requestCode, int result, String[] selections) {
		switch (result) {
		case 0:

			ArrayAdapter<AppItem> adapter = (ArrayAdapter<AppItem>) activity.appList.getAdapter();
			int iSize = adapter.getCount();
			for (int index = 0; index < iSize; index++) {
				if (adapter.getItem(index).selected) {

					String pkgName = adapter.getItem(index).packageName;

					activity.openAppSettings(pkgName);
				}
				// Cleared for every item, selected or not, so the list starts unselected
				// afterwards.
				adapter.getItem(index).selected = false;
			}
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
