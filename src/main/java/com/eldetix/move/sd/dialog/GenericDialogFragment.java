/*
 * Shows a two-button message dialog built from a Bundle and reports the user's choice to a
 * DialogCallback. The constructor copies the title, message, button labels and cancel flag out of
 * the bundle. onCreateDialog applies the cancel flag to the window, and onCreateView fills the
 * layout and hides any part whose text is null. The button listeners and onCancel all answer
 * through the same callback with the stored request code: 0 for the positive button, and -1 for
 * the negative button or a cancel.
 */
package com.eldetix.move.sd.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.eldetix.move.sd.R;

public class GenericDialogFragment extends BaseDialogFragment {

	private String message;
	private String title;
	private String positiveText;
	private String negativeText;
	private boolean cancelable;

	/**
	 * Used when the system restores the dialog, for example after a rotation. The callback that
	 * would answer it is gone, so it closes at once; the screen asks again where it needs to.
	 */
	public GenericDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (callback == null) {
			dismiss();
		}
	}

	public GenericDialogFragment(int requestCode, DialogCallback callback, Bundle bundle) {
		super();
		this.requestCode = requestCode;
		this.callback = callback;

		/* default values */
		title = bundle.getString("title",null);
		message = bundle.getString("msg",null);
		negativeText = bundle.getString("btn_neg",null);
		positiveText = bundle.getString("btn_pos",null);
		// Keys missing from the bundle give null texts, which hide the matching view, and a
		// cancelable dialog.
		cancelable = bundle.getBoolean("cancelable", true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.layout_two_btn_generic_dialog, container);
		ButtonFlat positiveButton = (ButtonFlat) root.findViewById(R.id.button_positive);
		ButtonFlat negativeButton = (ButtonFlat) root.findViewById(R.id.button_negetive);
		
		TextView mTitle = (TextView) root.findViewById(R.id.title);
		TextView mMessage = (TextView) root.findViewById(R.id.message);
		
		// The title, message and both buttons follow the same rule: null sets the view to GONE so
		// it takes no space, and otherwise the text is shown.
		if(title == null)
		{
			mTitle.setVisibility(View.GONE);
		}else{
			mTitle.setText(title);
		}

		if(message == null){
			mMessage.setVisibility(View.GONE);
		}else{
			mMessage.setText(message);
		}
		
		if(positiveText == null)
		{
			positiveButton.setVisibility(View.GONE);
		}else{
			positiveButton.setText(positiveText);
		}

		if(negativeText == null)
		{
			negativeButton.setVisibility(View.GONE);
		}else{
			negativeButton.setText(negativeText);
		}

		positiveButton.setOnClickListener(new PositiveClickListener(this));
		negativeButton.setOnClickListener(new NegativeClickListener(this));
		return root;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The layout supplies its own title view, so the window title bar is removed. A false
		// cancelable flag blocks both the back key and touches outside the dialog.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	// called when the dialog is cancelled (back key or touch outside).
	@Override
	public void onCancel(DialogInterface dialog) {
		callback.onResult(requestCode, -1 , null);
		super.onCancel(dialog);
	}

}
