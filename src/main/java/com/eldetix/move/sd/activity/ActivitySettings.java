package com.eldetix.move.sd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Switch;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.storage.Preferences;

public class ActivitySettings extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_settings);
		Switch autoMove = (Switch) findViewById(R.id.auto_move_switch);
		// The auto-move switch shows the "ASD" preference, and SettingsCheckListener saves each
		// change of it.
		autoMove.setChecked(Preferences.getBoolean(this, "ASD", true));
		autoMove.setOnCheckedChangeListener(new SettingsCheckListener(this));
	}

}
