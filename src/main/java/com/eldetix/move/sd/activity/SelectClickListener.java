/*
 * On click, marks the given icon selected and shows the popup at the clicked view.
 * DeselectListener clears that state when a popup is dismissed.
 */
package com.eldetix.move.sd.activity;

import android.view.View;
import android.widget.ImageView;

import com.eldetix.move.sd.view.ActionPopup;

class SelectClickListener implements View.OnClickListener {
	final MoveToSdActivity activity;

	private final ImageView icon;
	private final ActionPopup dialog;

	SelectClickListener(MoveToSdActivity activity, ImageView icon, ActionPopup dialog) {
		this.activity = activity;
		this.icon = icon;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		icon.setSelected(true);
		dialog.show(view);
	}
}
