/*
 * Robolectric tests that open the app manager through the launcher button and check the list,
 * sorting, details popup, uninstall and clear-data actions, plus the shell helper. setUp installs
 * three apps, one of them flagged as a system app, and starts unrooted. Because setUp waits for
 * exactly two rows, the system app must be left out of the list. Root and the pm log come from
 * Host's files, so tearDown resets them for the next test.
 */
package com.eldetix.move.sd.activity;

import static com.eldetix.move.sd.Host.installApp;
import static com.eldetix.move.sd.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldetix.move.sd.Host;
import com.eldetix.move.sd.R;
import com.eldetix.move.sd.service.HudService;
import com.eldetix.move.sd.storage.CommandResult;
import com.eldetix.move.sd.storage.ShellUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    /**
     * Sizes are given in bytes, so 30 * MB here is 31457280.
     */
    private static final long MB = 1024 * 1024;
    private final Context context = RuntimeEnvironment.getApplication();
    private AppManagerActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        installApp("com.test.alpha", "Alpha", "auto", 0, 30 * MB);
        installApp("com.test.beta", "Beta", "internalOnly", 0, 10 * MB);
        installApp("com.test.system", "System", "auto", android.content.pm.ApplicationInfo.FLAG_SYSTEM, MB);
        Host.setRooted(false);
        activity = Host.openFromLauncher(R.id.btn_app_manager, AppManagerActivity.class).get();
        list = activity.getListView();
        // The list loads asynchronously, so the tests poll for the row count instead of reading it
        // once.
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @After
    public void tearDown() throws Exception {
        Host.setRooted(false);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String label(int position) {
        return text(list.getAdapter().getView(position, null, list), R.id.tv_title);
    }

    /** Taps the row of the app with this label and returns the details popup. */
    private PopupWindow tap(String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label(i).equals(label)) {
                // Clicks the row the same way a tap would, passing the position both as position
                // and as id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void listsUserAppsWithIconLabelAndSize() throws Exception {
        Host.waitForRowsOnScreen(list);
        // The row order isn't fixed at this point, so the test finds Alpha's position from its
        // label.
        View row = list.getAdapter().getView(label(0).equals("Alpha") ? 0 : 1, null, list);
        assertEquals("Alpha", text(row, R.id.tv_title));
        assertEquals(Formatter.formatFileSize(context, 30 * MB), text(row, R.id.tv_size));
        assertTrue(((android.widget.ImageView) row.findViewById(R.id.iv_icon)).getDrawable() != null);
    }

    @Test
    public void sortPopupOrdersByNameAndBySize() {
        Host.popup(activity.findViewById(R.id.sort_type)).findViewById(R.id.sort_by_size).performClick();
        assertEquals("Sort By Size", text(activity.getWindow().getDecorView(), R.id.sort_type));
        // Sorting by size puts Beta first: 10 MB is smaller than Alpha's 30 MB, so the order is
        // ascending.
        assertEquals("Beta", label(0));
        Host.popup(activity.findViewById(R.id.sort_type)).findViewById(R.id.sort_by_name).performClick();
        assertEquals("Sort By Name", text(activity.getWindow().getDecorView(), R.id.sort_type));
        assertEquals("Alpha", label(0));
    }

    @Test
    public void tapShowsTheDetailsUntilClosedOrBack() {
        PopupWindow popup = tap("Alpha");
        View details = popup.getContentView();
        assertEquals("Alpha", text(details, R.id.info_app_name));
        assertEquals("1.0", text(details, R.id.info_version_text));
        assertEquals(Formatter.formatFileSize(context, 30 * MB), text(details, R.id.info_app_size_text));
        // Host sets only codeSize on the package stats, so the data size shown is 0 bytes.
        assertEquals(Formatter.formatFileSize(context, 0), text(details, R.id.info_data_text));
        // The install date uses the same time Host gives firstInstallTime, shown in dd MMM, yyyy
        // form.
        assertEquals(new SimpleDateFormat("dd MMM, yyyy", Locale.US).format(new Date(1500000000000L)),
                text(details, R.id.info_date_text));
        details.findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());

        popup = tap("Beta");
        // Back must close the open popup without finishing the activity.
        activity.onBackPressed();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void uninstallRunsPmWhenRootedElseOpensTheSystemUninstall() throws Exception {
        Host.setRooted(true);
        tap("Alpha").getContentView().findViewById(R.id.btn_uninstall).performClick();
        assertEquals("uninstall com.test.alpha", String.join("\n", Host.pmLog()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Application uninstalled successfully", ShadowToast.getTextOfLatestToast());

        Host.setRooted(false);
        PopupWindow popup = tap("Beta");
        popup.getContentView().findViewById(R.id.btn_uninstall).performClick();
        // When unrooted, uninstall hands the package URI to the system through ACTION_DELETE, and
        // pm is never run.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.test.beta", uninstall.getDataString());
        assertFalse(popup.isShowing());
        assertTrue(Host.pmLog().isEmpty());
    }

    @Test
    public void shellRunsCommandsWhoseOutputAndErrorsOutgrowThePipes() throws Exception {
        // Each command prints 30000 lines, one to standard output and one to standard error, which
        // is more than a pipe holds. The call therefore completes only if both streams are read
        // while the shell runs.
        FutureTask<CommandResult> run = new FutureTask<>(
                () -> ShellUtils.runCommand(new String[] {"seq 1 30000", "seq 1 30000 >&2"}, false));
        Thread shell = new Thread(run);
        // Runs as a daemon with a 20-second wait, so a shell that hangs fails the test instead of
        // keeping the JVM alive.
        shell.setDaemon(true);
        shell.start();
        CommandResult result = run.get(20, TimeUnit.SECONDS);
        assertEquals(0, result.result);
        // The last two numbers, 29999 and 30000, appear run together. This shows the lines are
        // joined with no separator.
        assertTrue(result.output.endsWith("2999930000"));
        assertTrue(result.error.endsWith("2999930000"));
    }

    @Test
    public void clearDataOpensTheDetailsScreenAndTheInstructions() throws Exception {
        PopupWindow popup = tap("Beta");
        popup.getContentView().findViewById(R.id.btn_clear_data).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.test.beta", details.getDataString());
        assertFalse(popup.isShowing());
        // The HUD service starts from a Timer a second after the click, so the test polls until
        // the service appears.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(HudService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
