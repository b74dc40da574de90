/*
 * Enables the activity's move button whenever the reported count is above zero, and disables it
 * otherwise.
 */
package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.adapter.AppCountListener;

class ToggleEnabledListener implements AppCountListener {
	final MoveToSdActivity activity;

	ToggleEnabledListener(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCountChanged(int count) {
		if (count > 0) {
			activity.moveButton.setEnabled(true);
		} else {
			activity.moveButton.setEnabled(false);
		}

	}

}
