/*
 * Tests the backup screen with apps set up through Host and a mounted SD card. The backup tab
 * lists the non-system apps that have no APK copy on the card, and the restore tab lists the
 * copies. Backing up copies each checked app's APK under the external storage directory and drops
 * it from the backup tab. Install and delete act on the checked copies only after a confirmation
 * dialog. The helpers open the screen from the launcher, switch to the restore tab and wait until
 * the list shows the given rows.
 */
package com.eldetix.move.sd.activity;

import static com.eldetix.move.sd.Host.check;
import static com.eldetix.move.sd.Host.clickForDialog;
import static com.eldetix.move.sd.Host.dialogTitle;
import static com.eldetix.move.sd.Host.installApp;
import static com.eldetix.move.sd.Host.waitFor;
import static com.eldetix.move.sd.Host.waitForRows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.move.sd.Host;
import com.eldetix.move.sd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MobBackupActivityTest {
    private static final long MB = 1024 * 1024;
    private final Context context = RuntimeEnvironment.getApplication();
    private String alphaApk, betaApk;
    private MobBackupActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The installed APK paths are kept so the tests can seed backups from them and compare the
        // copied bytes.
        alphaApk = installApp("com.test.alpha", "Alpha", "auto", 0, 10 * MB).applicationInfo.sourceDir;
        betaApk = installApp("com.test.beta", "Beta", "auto", 0, 30 * MB).applicationInfo.sourceDir;
        installApp("com.test.gamma", "Gamma", "auto", 0, 20 * MB);
        // This system-flagged app never appears in any expected row list below.
        installApp("com.test.system", "System", "auto", ApplicationInfo.FLAG_SYSTEM, 5 * MB);
        Host.mountSdCard(4000 * MB, 2000 * MB);
        // busy is static, so it is cleared before each test in case an earlier test left it set.
        MobBackupActivity.busy.set(false);
    }

    private File backup(String packageName) {
        // The expected location of a package's backup, with one file per package named after it.
        return new File(Environment.getExternalStorageDirectory(),
                "ExampleVendorBackup/donotdelete/apps/apk/" + packageName + ".apk");
    }

    /** Leaves a backup of the app, as an earlier Back up did. */
    private void backedUp(String packageName, String apk) throws Exception {
        backup(packageName).getParentFile().mkdirs();
        // Files.copy without a replace option fails if the target already exists, so each package
        // can be seeded once per test.
        Files.copy(new File(apk).toPath(), backup(packageName).toPath());
    }

    private void open(String... rows) throws Exception {
        activity = Host.openFromLauncher(R.id.btn_backup, MobBackupActivity.class).get();
        list = activity.findViewById(R.id.appList);
        waitForRows(list, rows);
    }

    private void showRestoreTab(String... rows) throws Exception {
        activity.findViewById(R.id.iv_restore).performClick();
        waitForRows(list, rows);
    }

    private void openRestoreTabWithTwoBackups() throws Exception {
        backedUp("com.test.alpha", alphaApk);
        backedUp("com.test.beta", betaApk);
        // Alpha and Beta already have copies, so the backup tab shows only Gamma, and the restore
        // tab lists Beta and then Alpha.
        open("Gamma");
        showRestoreTab("Beta", "Alpha");
    }

    private void assertNothingSelected(int button) {
        // Clears earlier toasts so the assert reads the toast this click produces.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backUpCopiesTheCheckedApksAndListsOnlyTheRest() throws Exception {
        open("Beta", "Gamma", "Alpha");
        // Waits until rows are laid out, so the back_up button's height is measured before it is
        // checked.
        Host.waitForRowsOnScreen(list);
        assertTrue(activity.findViewById(R.id.back_up).getHeight() > 0);
        // Rows come largest first: Beta 30 MB, Gamma 20 MB, Alpha 10 MB. Checking rows 0 and 2
        // picks Beta and Alpha, which leaves only Gamma after the backup.
        check(list, 0);
        check(list, 2);
        activity.findViewById(R.id.back_up).performClick();
        waitForRows(list, "Gamma");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.backup_app), dialogTitle(dialog));
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString()
                .endsWith("ExampleVendorBackup/donotdelete/apps"));
        // shown on this screen, though the launcher's prompt was the first dialog
        assertEquals(activity, dialog.getOwnerActivity());
        // Each copy must match its installed APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(alphaApk).toPath()), Files.readAllBytes(backup("com.test.alpha").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(betaApk).toPath()), Files.readAllBytes(backup("com.test.beta").toPath()));
    }

    @Test
    public void installOpensThePackageInstallerForEachCheckedBackup() throws Exception {
        openRestoreTabWithTwoBackups();
        // Row 1 of Beta, Alpha is Alpha, so exactly one installer intent is expected, pointing at
        // Alpha's copy as a file URI.
        check(list, 1);
        Dialog dialog = clickForDialog(activity.findViewById(R.id.btn_install));
        assertEquals(context.getString(R.string.install_confirm_dig_title), dialogTitle(dialog));
        dialog.findViewById(R.id.button_positive).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("file://" + backup("com.test.alpha").getPath(), installer.getDataString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesTheCheckedBackupsOnlyAfterOk() throws Exception {
        openRestoreTabWithTwoBackups();
        check(list, 0);
        Dialog dialog = clickForDialog(activity.findViewById(R.id.btn_delete));
        assertEquals(context.getString(R.string.delete_confirm_dig_title), dialogTitle(dialog));
        // Cancel must leave Beta's copy in place. Only the second, confirmed delete removes it,
        // and the unchecked Alpha copy stays.
        dialog.findViewById(R.id.button_negetive).performClick();
        assertTrue(backup("com.test.beta").exists());

        dialog = clickForDialog(activity.findViewById(R.id.btn_delete));
        dialog.findViewById(R.id.button_positive).performClick();
        waitForRows(list, "Alpha");
        assertFalse(backup("com.test.beta").exists());
        assertTrue(backup("com.test.alpha").exists());
    }

    @Test
    public void everyActionSaysNothingSelectedWhenNoRowIsChecked() throws Exception {
        backedUp("com.test.alpha", alphaApk);
        // Alpha's existing copy keeps it off the backup tab, leaving Beta and Gamma.
        open("Beta", "Gamma");
        assertNothingSelected(R.id.back_up);

        // a backup unchecks its rows
        check(list, 0);
        activity.findViewById(R.id.back_up).performClick();
        waitForRows(list, "Gamma");
        // After the backup, Beta's row moves to the restore tab, and install there finds nothing
        // checked, so the backup left its rows unchecked.
        showRestoreTab("Beta", "Alpha");
        assertNothingSelected(R.id.btn_install);

        activity.findViewById(R.id.select_all).performClick();
        // Pressing select all twice checks and then unchecks every row, so install and delete both
        // find nothing selected and the Alpha copy survives.
        activity.findViewById(R.id.select_all).performClick();
        assertNothingSelected(R.id.btn_install);
        assertNothingSelected(R.id.btn_delete);
        assertTrue(backup("com.test.alpha").exists());
    }

    @Test
    public void sortPopupOrdersTheRowsAndSelectAllChecksThemAll() throws Exception {
        open("Beta", "Gamma", "Alpha");
        // Popup item 1 sorts by name, ascending; item 0 sorts back by size, largest first.
        Host.popupItem(activity.findViewById(R.id.iv_options), 1);
        waitForRows(list, "Alpha", "Beta", "Gamma");
        Host.popupItem(activity.findViewById(R.id.iv_options), 0);
        waitForRows(list, "Beta", "Gamma", "Alpha");

        activity.findViewById(R.id.select_all).performClick();
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cb_select)).isChecked());
        }
        activity.findViewById(R.id.select_all).performClick();
        for (int i = 0; i < 3; i++) {
            assertFalse(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cb_select)).isChecked());
        }
    }
}
