/*
 * Holds the request code and callback that a dialog answers to.
 */
package com.eldetix.move.sd.dialog;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment{

	public int requestCode;
	protected DialogCallback callback;
	
}
