package com.eldetix.move.sd.activity;

import android.widget.CompoundButton;

import com.eldetix.move.sd.storage.Preferences;

/**
 * Saves each change of the auto-move switch as the "ASD" preference, the one that
 * InstallPkgReceiver reads.
 */
class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ActivitySettings settings;

  SettingsCheckListener(ActivitySettings settings) {
    this.settings = settings;
  }

  @Override
  public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
    Preferences.save(settings, "ASD", isChecked);
  }

}
