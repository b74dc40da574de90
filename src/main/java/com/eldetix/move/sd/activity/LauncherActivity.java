/*
 * Start screen that offers the accessibility prompt and opens the app's other screens from its
 * buttons.
 */
package com.eldetix.move.sd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.dialog.DialogManager;

/**
 * The start screen: one button for each screen of the app. Until the accessibility settings have
 * been opened from its prompt, the prompt shows on each start.
 */
public class LauncherActivity extends FragmentActivity {

	/**
	 * Static, so the value lasts only as long as the process. This class only reads it, and while
	 * it stays false every onCreate shows the prompt again.
	 */
	static boolean accessibilityOpened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		if (!accessibilityOpened) {
			Bundle bundle = new Bundle();
			bundle.putString("title", getString(R.string.accessibility_dialog_title));
			bundle.putString("msg", getString(R.string.accessibility_dialog_msg));
			bundle.putString("btn_pos", getString(R.string.alert_dialog_ok));
			bundle.putString("btn_neg", getString(R.string.alert_dialog_cancel));
			bundle.putBoolean("cancelable", true);
			// The dialog goes through the shared DialogManager under request code 34, built from
			// the bundle keys above. AccessibilityCallback receives the result.
			DialogManager.getInstance(getSupportFragmentManager()).showDialog(34, new AccessibilityCallback(this), bundle);
		}
	}

	/**
	 * Click handler for the layout's buttons. Any id other than the four listed cases opens
	 * ActivitySettings, so a new button without its own case also lands there.
	 */
	public void onClickScreen(View view) {
		Class screen;
		switch (view.getId()) {
		case R.id.btn_move_to_sd:
			screen = MoveToSdActivity.class;
			break;
		case R.id.btn_backup:
			screen = MobBackupActivity.class;
			break;
		case R.id.btn_app_manager:
			screen = AppManagerActivity.class;
			break;
		case R.id.btn_memory_clean:
			screen = MemoryCleanActivity.class;
			break;
		default:
			screen = ActivitySettings.class;
			break;
		}
		startActivity(new Intent(this, screen));
	}
}
