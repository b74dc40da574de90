package com.eldetix.move.sd.dialog;

import android.support.v4.app.n;

public class BaseDialogFragment extends n{

	public int requestCode;
	protected DialogCallback callback;
	
}
