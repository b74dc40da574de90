package com.eldetix.move.sd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldetix.move.sd.data.AppItem;

import com.eldetix.move.sd.activity.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Sets up the device that the app runs on, as the tests need it: installed apps with real small
 * APKs, the SD card, root, and the log of the pm stand-in (stubs/bin).
 */
public class Host {
    public static final File ROOTED = new File("target/rooted");
    public static final File PM_LOG = new File("target/pm.log");

    /**
     * Installs a user app whose APK's manifest gives installLocation (null for none) and whose
     * code size is codeSize bytes.
     */
    public static PackageInfo installApp(String packageName, CharSequence label, String installLocation, int flags,
            long codeSize) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.firstInstallTime = 1500000000000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label.toString();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.sourceDir = apk(packageName, installLocation).getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = codeSize;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
        return info;
    }

    /** A small APK made by aapt from a manifest with the given installLocation. */
    private static File apk(String packageName, String installLocation) throws Exception {
        File apk = new File("target/test-apks/" + packageName + "-" + installLocation + ".apk");
        if (!apk.exists()) {
            apk.getParentFile().mkdirs();
            File manifest = new File(apk.getPath() + ".d/AndroidManifest.xml");
            manifest.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(manifest)) {
                out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                        + " package=\"" + packageName + "\""
                        + (installLocation == null ? "" : " android:installLocation=\"" + installLocation + "\"")
                        + "><application/></manifest>");
            }
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
            assertTrue(aapt.waitFor() == 0);
        }
        return apk;
    }

    /** External storage mounted as a removable card with the given total and free bytes. */
    public static void mountSdCard(long totalBytes, long freeBytes) {
        File card = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        int blocks = (int) (totalBytes / ShadowStatFs.BLOCK_SIZE);
        int free = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(card, blocks, free, free);
    }

    /** Starts the app from its launcher intent and opens a screen with the launcher's button. */
    public static <T extends Activity> ActivityController<T> openFromLauncher(int button, Class<T> screen) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        launcher.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    public static void setRooted(boolean rooted) throws Exception {
        if (rooted) {
            ROOTED.createNewFile();
        } else {
            ROOTED.delete();
        }
        PM_LOG.delete();
    }

    public static List<String> pmLog() throws Exception {
        return PM_LOG.exists() ? Files.readAllLines(PM_LOG.toPath()) : Collections.<String>emptyList();
    }

    /** Waits until the list's rows show these labels, in this order, with their sizes. */
    public static void waitForRows(ListView list, String... labels) throws Exception {
        waitFor(() -> {
            if (list.getAdapter().getCount() != labels.length) {
                return false;
            }
            for (int i = 0; i < labels.length; i++) {
                AppItem item = (AppItem) list.getAdapter().getItem(i);
                if (!labels[i].equals(String.valueOf(item.label)) || item.size < 0 || item.banner == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Waits until the list is laid out on screen with its rows drawn. */
    public static void waitForRowsOnScreen(ListView list) throws Exception {
        waitFor(() -> list.getHeight() > 0 && list.getChildCount() > 0);
    }

    /** Clicks the row's check box. */
    public static void check(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.cb_select).performClick();
    }

    /** Clicks the view and returns the dialog shown last. */
    public static Dialog clickForDialog(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogTitle(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    /** Clicks the anchor and returns the content of the popup it shows. */
    public static ViewGroup popup(View anchor) {
        anchor.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ViewGroup) popup.getContentView();
    }

    /** Clicks the anchor and then the item at index of the action popup it shows. */
    public static void popupItem(View anchor, int index) {
        ((ViewGroup) popup(anchor).findViewById(R.id.tracks)).getChildAt(index).performClick();
    }

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
