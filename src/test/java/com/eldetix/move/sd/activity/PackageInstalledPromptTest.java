/*
 * Robolectric tests for the prompt that offers to move an app after it is installed. Before each
 * test, setUp installs three apps that differ in their third and fourth install arguments, mounts
 * a card and resets the static move state. The installed helper delivers PACKAGE_ADDED and returns
 * any activity the receiver started, openPrompt builds the prompt activity from that intent, and
 * press clicks a dialog button. The tests check when the prompt appears and what OK, Cancel and
 * Back lead to on rooted and unrooted devices.
 */
package com.eldetix.move.sd.activity;

import static com.eldetix.move.sd.Host.installApp;
import static com.eldetix.move.sd.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannedString;
import android.widget.TextView;

import com.eldetix.move.sd.Host;
import com.eldetix.move.sd.R;
import com.eldetix.move.sd.storage.Preferences;
import com.eldetix.move.sd.storage.SdCardUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The prompt to move a newly installed app, from the system's PACKAGE_ADDED broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PackageInstalledPromptTest {
    /**
     * The application context used for the receiver lookup, the preferences and the package
     * manager shadow.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The APK path of com.test.fresh, used to build the pm command the move tests expect to see
     * logged.
     */
    private String freshApk;

    @Before
    public void setUp() throws Exception {
        // The label is given as a SpannedString, and the first test expects it back as the plain
        // text "Fresh" at the head of the message.
        freshApk = installApp("com.test.fresh", new SpannedString("Fresh"), "auto", 0, 1000).applicationInfo.publicSourceDir;
        installApp("com.test.pinned", "Pinned", "internalOnly", 0, 1000);
        installApp("com.test.carded", "Carded", "auto", ApplicationInfo.FLAG_EXTERNAL_STORAGE, 1000);
        Host.mountSdCard(1000000000L, 500000000L);
        Host.setRooted(false);
        // These are statics that outlive any test instance, so each test resets them before it
        // starts.
        SdCardUtils.setKnownPaths(null);
        MoveToSdActivity.isUpdating = false;
        MoveToSdActivity.moveInProgress.set(false);
    }

    @After
    public void tearDown() throws Exception {
        // Tests leave rooted or isUpdating set to true, so both are reset here to keep them from
        // leaking into later tests.
        Host.setRooted(false);
        MoveToSdActivity.isUpdating = false;
    }

    /**
     * Delivers PACKAGE_ADDED as the system does, to the receiver that the manifest registers for
     * it, and returns the activity it started, if any.
     */
    private Intent installed(String packageName) throws Exception {
        // The data URI has the form "package:<name>", the form the system uses for this broadcast.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(added, 0);
        // Exactly one manifest receiver must answer the broadcast, so a missing or doubled
        // declaration fails the test here.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(context, added);
        // This returns null when the receiver started nothing, which is what the no-prompt test
        // asserts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private PackageInstalledDialogActivity openPrompt() throws Exception {
        PackageInstalledDialogActivity prompt = Robolectric
                .buildActivity(PackageInstalledDialogActivity.class, installed("com.test.fresh")).setup().get();
        // Posted work, such as showing the dialog, runs only once the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        return prompt;
    }

    /** Presses a button of the prompt; the dialog hands the press on through the main looper. */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installOfAMovableAppOpensThePrompt() throws Exception {
        Intent started = installed("com.test.fresh");
        assertEquals(PackageInstalledDialogActivity.class.getName(), started.getComponent().getClassName());
        // The package name reaches the prompt as the "PKG_NM" extra.
        assertEquals("com.test.fresh", started.getStringExtra("PKG_NM"));

        Robolectric.buildActivity(PackageInstalledDialogActivity.class, started).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the app label, a space, and then the alert_dialog_message string.
        assertEquals("Fresh " + context.getString(R.string.alert_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void noPromptWhenOffUnmovableOnTheCardJustMovedOrUpdating() throws Exception {
        // With "ASD" false, no prompt appears. It is set back to true at once, so each later case
        // fails only on its own condition.
        Preferences.save(context, "ASD", false);
        assertNull(installed("com.test.fresh"));
        Preferences.save(context, "ASD", true);

        // The internalOnly app and the app that already has FLAG_EXTERNAL_STORAGE both get no
        // prompt.
        assertNull(installed("com.test.pinned"));
        assertNull(installed("com.test.carded"));

        // When the known paths include the package, it gets no prompt. Setting them back to null
        // restores the default.
        SdCardUtils.setKnownPaths(new HashSet<>(Collections.singleton("com.test.fresh")));
        assertNull(installed("com.test.fresh"));
        SdCardUtils.setKnownPaths(null);

        MoveToSdActivity.isUpdating = true;
        assertNull(installed("com.test.fresh"));
    }

    @Test
    public void okOnARootedDeviceMovesTheAppToTheCard() throws Exception {
        Host.setRooted(true);
        PackageInstalledDialogActivity prompt = openPrompt();
        press(AlertDialog.BUTTON_POSITIVE);
        // The move finishes the prompt later rather than during the click, so the test waits on
        // isFinishing.
        waitFor(prompt::isFinishing);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The log holds exactly one pm command: install with -r (replace) and -s (to the SD card)
        // on the APK path.
        assertEquals("install -r -s " + freshApk, String.join("\n", Host.pmLog()));
        // A successful move starts no details screen.
        assertNull(shadowOf(prompt).getNextStartedActivity());
    }

    @Test
    public void okOpensTheDetailsScreenWhenTheMoveCannotRunAndCancelOrBackOnlyCloses() throws Exception {
        // not rooted
        PackageInstalledDialogActivity prompt = openPrompt();
        press(AlertDialog.BUTTON_POSITIVE);
        Intent details = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.test.fresh", details.getDataString());
        // On an unrooted device the prompt finishes straight after the click, with no wait needed.
        assertTrue(prompt.isFinishing());

        // rooted, but the app was removed before OK: pm never runs
        Host.setRooted(true);
        prompt = openPrompt();
        // The package is removed after the prompt opens but before OK, so the move stops before pm
        // and opens the details screen instead.
        shadowOf(context.getPackageManager()).removePackage("com.test.fresh");
        press(AlertDialog.BUTTON_POSITIVE);
        PackageInstalledDialogActivity failed = prompt;
        waitFor(failed::isFinishing);
        assertEquals("package:com.test.fresh", shadowOf(prompt).getNextStartedActivity().getDataString());
        assertTrue(Host.pmLog().isEmpty());

        // rooted, but pm fails, as the APK is gone
        installApp("com.test.fresh", "Fresh", "auto", 0, 1000);
        PackageInstalledDialogActivity pmFailed = openPrompt();
        // Deleting the APK makes pm fail. The command is still logged, and the prompt falls back
        // to the details screen.
        new File(freshApk).delete();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(pmFailed::isFinishing);
        assertEquals("install -r -s " + freshApk, String.join("\n", Host.pmLog()));
        assertEquals("package:com.test.fresh", shadowOf(pmFailed).getNextStartedActivity().getDataString());

        installApp("com.test.fresh", "Fresh", "auto", 0, 1000);
        prompt = openPrompt();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prompt.isFinishing());
        // Cancel closes the prompt and starts nothing.
        assertNull(shadowOf(prompt).getNextStartedActivity());

        prompt = openPrompt();
        prompt.onBackPressed();
        assertTrue(prompt.isFinishing());
    }
}
