/*
 * Saves the switch's checked state under the preference key "ASD" each time it changes. The state
 * is read from the button, which by this point already holds the new value passed as isChecked.
 */
package com.eldetix.move.sd.activity;

import android.widget.CompoundButton;

import com.eldetix.move.sd.storage.Preferences;

class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final MoveToSdActivity activity;

	SettingCheckedListener(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compButton, boolean isChecked) {
		Preferences.save(activity, "ASD", Boolean.valueOf(compButton.isChecked()));

	}
}
