/*
 * Closes the package-installed dialog activity when its dialog is cancelled, for example with the
 * back key.
 */
package com.eldetix.move.sd.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final PackageInstalledDialogActivity activity;

	CancelListener(PackageInstalledDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		activity.finish();
	}
}
