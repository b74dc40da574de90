/*
 * Tests the memory-clean screen against a faked device. A shadow ActivityManager reports a 4 GB
 * device with 1 GB free, six app processes with fixed PSS values, this app's own process and a
 * system process, and it records each package it is asked to kill. setUp forces SDK 21, opens the
 * screen from the launcher and waits for the first scan; tearDown restores the SDK level and ends
 * the activity. The tests check the memory figures and bar weights, the top-app icons, the Clean
 * button and its interstitial counter, and the running-task list screen opened by the more button.
 */
package com.eldetix.move.sd.activity;

import static com.eldetix.move.sd.Host.installApp;
import static com.eldetix.move.sd.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.text.SpannedString;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.move.sd.App2SDApplication;
import com.eldetix.move.sd.Host;
import com.eldetix.move.sd.R;
import com.eldetix.move.sd.data.TaskKillAppData;
import com.eldetix.move.sd.storage.Preferences;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryCleanActivityTest.ShadowDeviceMemory.class)
public class MemoryCleanActivityTest {
    private static final long GB = 1024L * 1024 * 1024;

    /** The device's per-process memory (PSS in kB) and the kills it is asked for. */
    @Implements(ActivityManager.class)
    public static class ShadowDeviceMemory extends ShadowActivityManager {
        /**
         * These maps are static so the shadow, which Robolectric builds itself, and the tests can
         * share them; setUp clears both before each test. PSS maps a pid to its PSS in kB.
         */
        static final Map<Integer, Integer> PSS = new HashMap<>();
        static final List<String> KILLED = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = PSS.get(pids[i]);
            }
            return infos;
        }

        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Records the kill instead of performing it; the tests compare this list with the
            // expected packages, either in order or as a set.
            KILLED.add(packageName);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Saved before setUp changes Build.VERSION.SDK_INT, so that tearDown can put the real value
     * back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private ActivityController<MemoryCleanActivity> controller;
    private MemoryCleanActivity activity;

    @Before
    public void setUp() throws Exception {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4 * GB;
        memory.availMem = GB;
        shadowOf(activityManager).setMemoryInfo(memory);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        ShadowDeviceMemory.PSS.clear();
        ShadowDeviceMemory.KILLED.clear();
        // app1 to app6, with styled labels, use 100 MB to 600 MB; this app and the system's
        // processes are not listed
        for (int i = 1; i <= 6; i++) {
            installApp("com.test.app" + i, new SpannedString("App" + i), "auto", 0, 1000);
            // The process names carry a :remote suffix, while the kill list expects bare package
            // names. The pids run from 101 to 106 with i*100000 kB each; for example, app6 is pid
            // 106 with 600000 kB.
            processes.add(new ActivityManager.RunningAppProcessInfo("com.test.app" + i + ":remote", 100 + i, null));
            ShadowDeviceMemory.PSS.put(100 + i, i * 100000);
        }
        // This app's 50000 kB is counted in the expected app total, but the app is not among the
        // kills checked below.
        processes.add(new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 200, null));
        ShadowDeviceMemory.PSS.put(200, 50000);
        processes.add(new ActivityManager.RunningAppProcessInfo("com.android.phone", 300, null));
        shadowOf(activityManager).setProcesses(processes);
        // android-processes asks the ActivityManager below SDK 22, and reads /proc from 22 on
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);

        controller = Host.openFromLauncher(R.id.btn_memory_clean, MemoryCleanActivity.class);
        activity = controller.get();
        waitForScan();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        controller.pause().stop().destroy();
    }

    private void waitForScan() throws Exception {
        // Treats the more button turning visible as the sign that a scan has ended and topApps is
        // filled.
        waitFor(() -> activity.findViewById(R.id.iv_more).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private float weight(int id) {
        return ((LinearLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).weight;
    }

    /** Presses Clean and waits until the kills are done and the rescan has ended. */
    private void clean(int countAfter) throws Exception {
        activity.findViewById(R.id.btn_task_kill).performClick();
        // Each click advances the refresh_count preference. Waiting for the expected value lets
        // the kills be handled before the rescan is awaited.
        waitFor(() -> Preferences.getInt(context, "refresh_count", 0) == countAfter);
        waitForScan();
    }

    @Test
    public void showsTheMemoryFiguresAndTheFiveLargestApps() {
        // The six apps use 2100000 kB and this app 50000 kB: 2150000 kB × 1024 = 2201600000 bytes,
        // about 2.05 GB.
        long apps = 1024L * (2100000 + 50000);
        assertEquals(Formatter.formatFileSize(context, GB), text(R.id.tv_free_size));
        assertEquals(Formatter.formatFileSize(context, 4 * GB), text(R.id.value_total_view));
        assertEquals(Formatter.formatFileSize(context, 3 * GB), text(R.id.value_used_view));
        assertEquals(Formatter.formatFileSize(context, apps), text(R.id.value_app_view));
        // System memory is the used memory not taken by apps: 3 GB minus the app total.
        assertEquals(Formatter.formatFileSize(context, 3 * GB - apps), text(R.id.value_system_view));
        // shares of the total, truncated; the system takes the rest
        assertEquals(25f, weight(R.id.free_bar), 0f);
        // Apps take 2201600000 / 4294967296 ≈ 51.26% of the total, truncated to 51. Free is 1 GB
        // of 4 GB, which gives 25, so the system gets 100 − 25 − 51 = 24.
        assertEquals(51f, weight(R.id.apps_bar), 0f);
        assertEquals(24f, weight(R.id.system_bar), 0f);

        // All six apps are kept, though only five icons exist. The list is ordered by memory,
        // largest first, so App6 gets the first icon and App1 gets none.
        assertEquals(6, activity.topApps.size());
        int[] icons = {R.id.iv_app1, R.id.iv_app2, R.id.iv_app3, R.id.iv_app4, R.id.iv_app5};
        for (int i = 0; i < icons.length; i++) {
            TaskKillAppData app = (TaskKillAppData) activity.topApps.get(i);
            assertEquals("App" + (6 - i), app.appName);
            assertSame(app.icon, ((ImageView) activity.findViewById(icons[i])).getDrawable());
        }
    }

    @Test
    public void cleanKillsEveryListedAppAndRescans() throws Exception {
        clean(1);
        assertEquals(new HashSet<>(Arrays.asList("com.test.app1", "com.test.app2", "com.test.app3",
                "com.test.app4", "com.test.app5", "com.test.app6")), new HashSet<>(ShadowDeviceMemory.KILLED));
        assertEquals(6, activity.topApps.size());
    }

    @Test
    public void everySixthCleanShowsTheInterstitialAndLoadsTheNext() throws Exception {
        final int[] shows = {0};
        // The subclass counts show() calls but still runs the real show(), so whatever the ad
        // listener does after a shown ad still happens.
        activity.interstitialAd = new InterstitialAd(activity) {
            @Override
            public void show() {
                shows[0]++;
                super.show();
            }
        };
        activity.interstitialAd.setAdListener(new MemoryCleanAdListener(activity));
        activity.loadAd();
        // Starting at 5, the first clean moves the count to 6 without an ad. The next clean wraps
        // it to 1 and shows the ad exactly once.
        Preferences.putInt(context, "refresh_count", 5);
        clean(6);
        assertEquals(0, shows[0]);
        clean(1);
        assertEquals(1, shows[0]);
        // After the shown ad, a fresh ad must already be loaded for the next time.
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void moreListsTheRunningAppsAndCleansTheCheckedOnes() throws Exception {
        activity.findViewById(R.id.iv_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        // The more button hands its list to the next screen through the static
        // App2SDApplication.tasks, not through the intent, so it must be the very same object.
        assertSame(activity.topApps, App2SDApplication.tasks);
        ActivityRunningTaskList taskList = Robolectric.buildActivity(ActivityRunningTaskList.class, more).setup().get();
        ListView list = taskList.findViewById(R.id.app_list_view);
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("App6", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Formatter.formatFileSize(context, 600000 * 1024L),
                ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
        // App6 is checked through its row's checkbox, and App1, the last of six rows, through
        // Host. The kills follow list order, and removing the two cleaned rows leaves 4.
        row.findViewById(R.id.cb_select).performClick();
        Host.check(list, 5);

        taskList.findViewById(R.id.btn_clean).performClick();
        assertEquals(Arrays.asList("com.test.app6", "com.test.app1"), ShadowDeviceMemory.KILLED);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void cleanWithNoListKillsNothing() {
        // With no list handed over, the task screen shows an empty list, and Clean neither kills
        // anything nor closes the screen.
        App2SDApplication.tasks = null;
        ActivityRunningTaskList taskList = Robolectric.buildActivity(ActivityRunningTaskList.class).setup().get();
        taskList.findViewById(R.id.btn_clean).performClick();
        assertTrue(ShadowDeviceMemory.KILLED.isEmpty());
        assertFalse(taskList.isFinishing());
        assertEquals(0, ((ListView) taskList.findViewById(R.id.app_list_view)).getAdapter().getCount());
    }
}
