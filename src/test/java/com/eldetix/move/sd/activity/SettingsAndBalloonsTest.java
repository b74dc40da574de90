/*
 * Robolectric tests for the settings switch that turns the install prompt on and off, and for two
 * services that show a balloon as a window-manager overlay. overlays reads the views added to the
 * window manager, and balloonText reads the msg text of the first of them. touch sends that view
 * an outside touch, checks that the service stopped itself, then destroys it and checks that the
 * overlay is gone.
 */
package com.eldetix.move.sd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.eldetix.move.sd.Host;
import com.eldetix.move.sd.R;
import com.eldetix.move.sd.service.DisclaimerService;
import com.eldetix.move.sd.service.HudService;
import com.eldetix.move.sd.storage.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndBalloonsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The balloons are added straight to the window manager, not to an activity, so they are read
     * from its shadow.
     */
    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private String balloonText() {
        return ((TextView) overlays().get(0).findViewById(R.id.msg)).getText().toString();
    }

    /** A touch on the balloon stops the service; the system then destroys it. */
    private void touch(ServiceController<? extends Service> balloon) {
        long now = SystemClock.uptimeMillis();
        // ACTION_OUTSIDE is the event type the system sends to a window for a touch outside it.
        overlays().get(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(shadowOf(balloon.get()).isStoppedBySelf());
        // The service only stops itself, so destroy runs onDestroy, which is expected to remove
        // the overlay.
        balloon.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void autoMoveSwitchShowsAndSavesTheInstallPromptPreference() {
        Switch autoMove = Host.openFromLauncher(R.id.btn_settings, ActivitySettings.class).get()
                .findViewById(R.id.auto_move_switch);
        assertTrue(autoMove.isChecked());
        autoMove.performClick();
        // the preference that InstallPkgReceiver reads
        assertFalse(Preferences.getBoolean(context, "ASD", true));
        // Opening settings again shows that the switch takes its state from the saved value.
        autoMove = Host.openFromLauncher(R.id.btn_settings, ActivitySettings.class).get()
                .findViewById(R.id.auto_move_switch);
        assertFalse(autoMove.isChecked());
    }

    @Test
    public void disclaimerBalloonShowsTheTextOfItsActionUntilTouchedOrDismissed() {
        ServiceController<DisclaimerService> balloon = Robolectric.buildService(DisclaimerService.class,
                new Intent("ACTION_MOVE")).create().startCommand(0, 1);
        assertEquals(context.getString(R.string.move_ballon), balloonText());
        // A second start command on the same service replaces the text in the same overlay.
        balloon.withIntent(new Intent("ACTION_UNINSTALL")).startCommand(0, 2);
        assertEquals(context.getString(R.string.uninstall_ballon), balloonText());
        touch(balloon);

        balloon = Robolectric.buildService(DisclaimerService.class, new Intent("ACTION_DISMIS_BALLON"))
                .create().startCommand(0, 1);
        // ACTION_DISMIS_BALLON makes the service stop itself at once.
        assertTrue(shadowOf(balloon.get()).isStoppedBySelf());
    }

    @Test
    public void hudBalloonShowsTheClearDataStepsUntilTouched() {
        // The HUD balloon appears on create, without any start command.
        ServiceController<HudService> balloon = Robolectric.buildService(HudService.class).create();
        assertTrue(balloonText().startsWith("Click on \"Storage\""));
        touch(balloon);
    }
}
