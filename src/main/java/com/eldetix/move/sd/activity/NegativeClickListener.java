/*
 * Finishes the package-installed dialog activity on click, whichever button was pressed.
 */
package com.eldetix.move.sd.activity;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
	final PackageInstalledDialogActivity activity;

	NegativeClickListener(PackageInstalledDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.finish();
	}
}
