/*
 * Drives the launcher screen under Robolectric. The first test checks that the package's launch
 * intent resolves to LauncherActivity and that the accessibility prompt shows once the main looper
 * is idled. It then checks that each of the five menu buttons starts its screen, and that each
 * screen's layout holds a known view. The second test recreates the activity, as a rotation does,
 * and checks that only one prompt is showing and that its OK button starts the accessibility
 * settings.
 */
package com.eldetix.move.sd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eldetix.move.sd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void launcherShowsPromptAndOpensEveryScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // Idles the main looper so that any work the activity posted during setup has run before
        // the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(context.getString(R.string.accessibility_dialog_title),
                ((TextView) prompt.findViewById(R.id.title)).getText().toString());

        // The three arrays are parallel: button i must start screens[i], and views[i] must exist
        // in that screen's layout. For example, btn_backup starts MobBackupActivity, whose layout
        // must contain back_up.
        int[] buttons = {R.id.btn_move_to_sd, R.id.btn_backup, R.id.btn_app_manager, R.id.btn_memory_clean,
                R.id.btn_settings};
        Class[] screens = {MoveToSdActivity.class, MobBackupActivity.class, AppManagerActivity.class,
                MemoryCleanActivity.class, ActivitySettings.class};
        int[] views = {R.id.moveButton, R.id.back_up, android.R.id.list, R.id.btn_task_kill, R.id.auto_move_switch};
        for (int i = 0; i < buttons.length; i++) {
            launcher.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // onCreate runs on the screen's real layout
            Activity screen = (Activity) Robolectric.buildActivity(screens[i], next).create().get();
            assertNotNull(screen.findViewById(views[i]));
        }
    }

    @Test
    public void afterARotationOnePromptShowsAndItsOkWorks() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the dialogs still showing among all dialogs ever shown. A prompt from before the
        // recreate that stayed up would make this 2.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
            assertEquals("android.settings.ACCESSIBILITY_SETTINGS",
                    shadowOf(controller.get()).getNextStartedActivity().getAction());
        } finally {
            // accessibilityOpened is static, so it is reset even when an assert fails. Otherwise
            // its value would carry into later tests.
            LauncherActivity.accessibilityOpened = false;
        }
    }
}
