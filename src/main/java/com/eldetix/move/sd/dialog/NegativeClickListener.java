/*
 * Handles clicks on the negative button: reports -1 with the dialog's request code, then closes
 * the dialog.
 */
package com.eldetix.move.sd.dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	final GenericDialogFragment dialog;

	NegativeClickListener(GenericDialogFragment _dialog) {
		dialog = _dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.callback.onResult(dialog.requestCode, -1, null);
		dialog.dismiss();
	}

}
