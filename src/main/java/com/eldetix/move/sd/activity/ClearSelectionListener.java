/*
 * When the popup is dismissed, resets the activity's optionsShown flag and clears the selected
 * state of optionsAnchor.
 */
package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.view.DismissListener;

class ClearSelectionListener implements DismissListener {
	final MoveToSdActivity activity;

	ClearSelectionListener(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissed() {
		activity.optionsShown = false;
		activity.optionsAnchor.setSelected(false);
	}
}
