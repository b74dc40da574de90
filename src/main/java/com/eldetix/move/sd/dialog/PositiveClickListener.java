/*
 * Handles clicks on the positive button: reports 0 with the dialog's request code, then closes the
 * dialog.
 */
package com.eldetix.move.sd.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	final GenericDialogFragment dialog;

	PositiveClickListener(GenericDialogFragment _dialog) {
		dialog = _dialog;

	}

	@Override
	public void onClick(View v) {
		dialog.callback.onResult(dialog.requestCode, 0, null);
		dialog.dismiss();
	}
}
