package com.eldetix.move.sd.activity;

import android.widget.CompoundButton;

/**
 * Ignores checkbox changes and only holds the settings activity.
 */
class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ActivitySettings settings;

  SettingsCheckListener(ActivitySettings settings) {
    this.settings = settings;
  }

  @Override
  public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
  }

}
