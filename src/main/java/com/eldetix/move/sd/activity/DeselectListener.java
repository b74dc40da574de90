/*
 * When a popup is dismissed, clears the selected state of the given icon, undoing what
 * SelectClickListener sets on click.
 */
package com.eldetix.move.sd.activity;

import android.widget.ImageView;

import com.eldetix.move.sd.view.DismissListener;

class DeselectListener implements DismissListener {
	final MoveToSdActivity activity;
	private final ImageView icon;

	DeselectListener(MoveToSdActivity activity, ImageView icon) {
		this.activity = activity;
		this.icon = icon;
	}

	@Override
	public void onDismissed() {
		icon.setSelected(false);
	}
}
