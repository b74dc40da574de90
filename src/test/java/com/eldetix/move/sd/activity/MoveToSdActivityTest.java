/*
 * Tests the move-to-SD screen with five packages set up through Host. Only Alpha and Beta are
 * listed on the phone tab and only OnCard on the card tab; the internal-only and system apps
 * appear on neither. setUp mounts a card, marks the device unrooted and clears the static
 * moveInProgress flag, and tearDown unroots again so the rooted state does not leak. The tests
 * cover the rows and used-memory line, the empty view, the size threads, sorting, the move
 * button's enabled state, rooted moves through pm commands, unrooted moves through each app's
 * settings page, the card and space checks, the options preference and the two links.
 */
package com.eldetix.move.sd.activity;

import static com.eldetix.move.sd.Host.installApp;
import static com.eldetix.move.sd.Host.pmLog;
import static com.eldetix.move.sd.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.move.sd.Host;
import com.eldetix.move.sd.R;
import com.eldetix.move.sd.data.AppItem;
import com.eldetix.move.sd.service.DisclaimerService;
import com.eldetix.move.sd.storage.Preferences;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoveToSdActivityTest {
    private static final long MB = 1024 * 1024;
    private final Context context = RuntimeEnvironment.getApplication();
    private String alphaApk, betaApk, cardApk;
    private MoveToSdActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The publicSourceDir paths are kept because a rooted move's pm command must name them.
        alphaApk = installApp("com.test.alpha", "Alpha", "auto", 0, 10 * MB).applicationInfo.publicSourceDir;
        betaApk = installApp("com.test.beta", "Beta", "preferExternal", 0, 30 * MB).applicationInfo.publicSourceDir;
        installApp("com.test.internal", "Internal", "internalOnly", 0, 5 * MB);
        installApp("com.test.system", "System", "auto", ApplicationInfo.FLAG_SYSTEM, 5 * MB);
        cardApk = installApp("com.test.oncard", "OnCard", "auto", ApplicationInfo.FLAG_EXTERNAL_STORAGE, 20 * MB)
                .applicationInfo.publicSourceDir;
        // With these figures every checked app fits on the card. The card-and-space test remounts
        // with 20 MB as the second figure to make the 30 MB Beta too large.
        Host.mountSdCard(1000 * MB, 500 * MB);
        Host.setRooted(false);
        MoveToSdActivity.moveInProgress.set(false);
    }

    @After
    public void tearDown() throws Exception {
        Host.setRooted(false);
    }

    private void open() throws Exception {
        activity = Host.openFromLauncher(R.id.btn_move_to_sd, MoveToSdActivity.class).get();
        list = activity.findViewById(R.id.appList);
        // The phone tab lists Beta (30 MB) before Alpha (10 MB).
        Host.waitForRows(list, "Beta", "Alpha");
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsMovableAppsOfEachTab() throws Exception {
        open();
        View row = row(0);
        assertEquals("Beta", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Formatter.formatFileSize(context, 30 * MB),
                ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
        // Used Memory sums the listed rows: Beta 30 MB + Alpha 10 MB = 40 MB.
        assertEquals("Used Memory : " + Formatter.formatFileSize(context, 40 * MB),
                ((TextView) activity.findViewById(R.id.text_view1)).getText().toString());
        Host.waitForRowsOnScreen(list);
        assertTrue(activity.findViewById(R.id.moveButton).getHeight() > 0);

        // The card tab shows only OnCard, the one app flagged as on external storage.
        activity.findViewById(R.id.iv_sd).performClick();
        Host.waitForRows(list, "OnCard");
        assertTrue(activity.findViewById(R.id.iv_sd).isSelected());
    }

    @Test
    public void noMovableAppShowsTheEmptyView() throws Exception {
        for (String name : new String[] {"com.test.alpha", "com.test.beta", "com.test.oncard"}) {
            // Removing the three movable apps leaves only the internal-only and system ones,
            // neither of which is listed.
            shadowOf(context.getPackageManager()).removePackage(name);
        }
        activity = Host.openFromLauncher(R.id.btn_move_to_sd, MoveToSdActivity.class).get();
        list = activity.findViewById(R.id.appList);
        waitFor(() -> list.getEmptyView() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.select_all).isEnabled());
    }

    @Test
    public void sizeThreadsOfBothListsEndOnADeviceWithoutTheSizeMethod() throws Exception {
        // With both static size methods set to null, each screen's size thread must still end. The
        // originals are restored in finally because the fields are shared by every test.
        Method moveSizes = MoveToSdActivity.packageSizeInfoMethod, backupSizes = MobBackupActivity.getPackageSizeInfoMethod;
        MoveToSdActivity.packageSizeInfoMethod = null;
        MobBackupActivity.getPackageSizeInfoMethod = null;
        try {
            activity = Host.openFromLauncher(R.id.btn_move_to_sd, MoveToSdActivity.class).get();
            waitFor(() -> activity.packageStatsLoader != null && !activity.packageStatsLoader.isAlive());
            MobBackupActivity backup = Host.openFromLauncher(R.id.btn_backup, MobBackupActivity.class).get();
            waitFor(() -> backup.loadTask != null && !backup.loadTask.isAlive());
        } finally {
            MoveToSdActivity.packageSizeInfoMethod = moveSizes;
            MobBackupActivity.getPackageSizeInfoMethod = backupSizes;
        }
    }

    @Test
    public void filterSortsByNameThenBySize() throws Exception {
        open();
        // the items are Size (DESC), then Name (ASC)
        Host.popupItem(activity.findViewById(R.id.btn_filter), 1);
        Host.waitForRows(list, "Alpha", "Beta");
        Host.popupItem(activity.findViewById(R.id.btn_filter), 0);
        Host.waitForRows(list, "Beta", "Alpha");
    }

    @Test
    public void moveButtonIsEnabledOnlyWhileAppsAreChecked() throws Exception {
        open();
        View moveButton = activity.findViewById(R.id.moveButton);
        assertFalse(moveButton.isEnabled());
        // Host.check toggles a row, so the second call on row 0 unchecks it. Select all likewise
        // checks and then unchecks every row, and the button's enabled state follows.
        Host.check(list, 0);
        assertTrue(moveButton.isEnabled());
        Host.check(list, 0);
        assertFalse(moveButton.isEnabled());
        activity.findViewById(R.id.select_all).performClick();
        assertTrue(moveButton.isEnabled());
        assertTrue(((CheckBox) row(1).findViewById(R.id.cb_select)).isChecked());
        activity.findViewById(R.id.select_all).performClick();
        assertFalse(moveButton.isEnabled());
        assertFalse(((CheckBox) row(1).findViewById(R.id.cb_select)).isChecked());
    }

    @Test
    public void rootedMoveReinstallsTheCheckedAppsToTheCardAndBack() throws Exception {
        Host.setRooted(true);
        open();
        // Row 1 is Alpha. With root, a move from the phone tab runs pm install with -s, and a move
        // from the card tab uses -f; each command names the APK path.
        Host.check(list, 1);
        activity.findViewById(R.id.moveButton).performClick();
        waitFor(() -> !MoveToSdActivity.moveInProgress.get());
        assertEquals("install -r -s " + alphaApk, String.join("\n", pmLog()));
        // A finished move clears the moved row's check.
        assertFalse(((AppItem) list.getAdapter().getItem(1)).selected);
        // the phone tab reloads with nothing checked
        waitFor(() -> !activity.findViewById(R.id.moveButton).isEnabled());

        Host.setRooted(true);
        activity.findViewById(R.id.iv_sd).performClick();
        Host.waitForRows(list, "OnCard");
        Host.check(list, 0);
        activity.findViewById(R.id.moveButton).performClick();
        waitFor(() -> !MoveToSdActivity.moveInProgress.get());
        assertEquals("install -r -f " + cardApk, String.join("\n", pmLog()));
    }

    @Test
    public void unrootedMoveOpensEachAppsSettingsAndTheMoveBalloon() throws Exception {
        open();
        Host.check(list, 0);
        Host.check(list, 1);
        // Without root, a dialog comes first. Its OK starts one app-details settings screen per
        // checked package, in either order, and starts DisclaimerService with ACTION_MOVE.
        Dialog dialog = Host.clickForDialog(activity.findViewById(R.id.moveButton));
        assertEquals(context.getString(R.string.no_root_access_dig_title), Host.dialogTitle(dialog));
        dialog.findViewById(R.id.button_positive).performClick();

        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, first.getAction());
        assertEquals(new HashSet<>(Arrays.asList("package:com.test.alpha", "package:com.test.beta")),
                new HashSet<>(Arrays.asList(first.getDataString(), second.getDataString())));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent balloon = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DisclaimerService.class.getName(), balloon.getComponent().getClassName());
        assertEquals("ACTION_MOVE", balloon.getAction());

        // A cancelled result from a settings screen ends the move: the flag clears, both rows are
        // unchecked and the button is disabled.
        shadowOf(activity).receiveResult(first, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(MoveToSdActivity.moveInProgress.get());
        assertFalse(((AppItem) list.getAdapter().getItem(0)).selected);
        assertFalse(((AppItem) list.getAdapter().getItem(1)).selected);
        assertFalse(activity.findViewById(R.id.moveButton).isEnabled());
    }

    @Test
    public void moveStopsWithoutCardOrSpaceAndCancelOpensNothing() throws Exception {
        open();
        Host.check(list, 0);
        // Making the external storage non-removable makes the move report that no SD card is
        // mounted.
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), false);
        Dialog dialog = Host.clickForDialog(activity.findViewById(R.id.moveButton));
        assertEquals(context.getString(R.string.no_sd_mount_dialog_title), Host.dialogTitle(dialog));
        // shown on this screen, though the launcher's prompt was the first dialog
        assertEquals(activity, dialog.getOwnerActivity());
        dialog.findViewById(R.id.button_positive).performClick();

        Host.mountSdCard(1000 * MB, 20 * MB);
        // Host.check toggles, so row 0 is checked again here because the dialog's OK left it
        // unchecked. With only 20 MB free, the 30 MB Beta does not fit.
        Host.check(list, 0);
        dialog = Host.clickForDialog(activity.findViewById(R.id.moveButton));
        assertEquals(context.getString(R.string.no_free_space_in_sd_dialog_title), Host.dialogTitle(dialog));
        dialog.findViewById(R.id.button_positive).performClick();

        Host.mountSdCard(1000 * MB, 500 * MB);
        Host.check(list, 0);
        dialog = Host.clickForDialog(activity.findViewById(R.id.moveButton));
        assertEquals(context.getString(R.string.no_root_access_dig_title), Host.dialogTitle(dialog));
        // Cancelling the root dialog must start nothing: the flag stays clear, no activity starts
        // and no pm command is run.
        dialog.findViewById(R.id.button_negetive).performClick();
        assertFalse(MoveToSdActivity.moveInProgress.get());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(pmLog().isEmpty());
    }

    @Test
    public void optionsCheckBoxSavesTheInstallPromptPreference() throws Exception {
        open();
        CheckBox box = Host.popup(activity.findViewById(R.id.btn_options)).findViewById(R.id.notificationCheckBox);
        // The box in the options popup starts checked, and each click flips the stored ASD
        // boolean.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(Preferences.getBoolean(context, "ASD", true));
        box.performClick();
        assertTrue(Preferences.getBoolean(context, "ASD", false));
    }

    @Test
    public void linksOpenTheMarketSearchAndTheAppManager() throws Exception {
        open();
        Host.waitForRowsOnScreen(list);
        // The widths are checked after layout, so both links are known to be laid out before they
        // are clicked.
        assertTrue(activity.findViewById(R.id.btn_gift_box).getWidth() > 0);
        assertTrue(activity.findViewById(R.id.btn_manager).getWidth() > 0);
        activity.findViewById(R.id.btn_gift_box).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pub:examplepublisher", market.getDataString());
        activity.findViewById(R.id.btn_manager).performClick();
        assertEquals(AppManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
