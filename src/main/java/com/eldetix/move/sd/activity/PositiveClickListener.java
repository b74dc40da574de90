/*
 * On click, calls launchInstall on the dialog activity with its pkgName field. Unlike the negative
 * listener, it does not finish the activity.
 */
package com.eldetix.move.sd.activity;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final PackageInstalledDialogActivity activity;

	PositiveClickListener(PackageInstalledDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.launchInstall(activity.pkgName);

	}
}
