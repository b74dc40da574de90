package com.eldetix.move.sd.dialog;

public interface DialogCallback {
	/**
	 * called when the dialog is closed by the user (button click, back key etc..)
	 * @param requestCode
	 * 			request code for current callback.
	 * @param resultCode
	 *			0 : if the positive button was clicked, else -1.
	 */
	public void onResult(int requestCode,int resultCode,String[] params);
}
