/*
 * Decides whether a secondary SD card is present and usable, and stores its path in the sd_path
 * preference so hasFreeSpaceAbove can measure it later. isSdCardUsable picks a candidate from
 * StorageUtils.getStorageVolumes. isPathUsable checks it with StatFs and, when StatFs throws,
 * falls back to tryDevicePath, which rebuilds the path under the primary storage's top directory.
 * The class also keeps a case-insensitive set of known paths and offers root, screen-width and
 * network checks.
 */
package com.eldetix.move.sd.storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SdCardUtils {

    /**
     * Raw set of path strings. It stays null until setKnownPaths is called, and while null
     * isKnownPath answers false.
     */
    private static HashSet knownPaths = null;

    public static boolean isSdCardUsable(Context context) {

        List volList = StorageUtils.getStorageVolumes();
        boolean external = false;
        String extStorage = Environment.getExternalStorageDirectory().getPath();
        // With several volumes, the card is looked for only when the primary storage is not
        // removable. getStorageVolumes puts the primary first when it finds it.
        if (volList.size() > 1) {
            // there is external sdcard
            external = !Environment.isExternalStorageRemovable();
            if (external) {
                String path;
                // If volume 0 is the primary storage, the card is taken to be volume 1; otherwise
                // it is volume 0. Volumes past the first two are never looked at.
                if (extStorage != null && extStorage.equals(((StorageVolume) volList.get(0)).path)) {
                    path = ((StorageVolume) volList.get(1)).path;
                } else {
                    path = ((StorageVolume) volList.get(0)).path;
                }
                // Saved before the check, so the preference holds this path even if it then proves
                // unusable.
                saveSdPath(context, path);
                return isPathUsable(context, path);
            }
        } else if (volList.size() == 1) {
            // With only one volume, it counts as the card only when the primary storage itself is
            // removable.
            external = Environment.isExternalStorageRemovable();
            if (external) {
                saveSdPath(context, ((StorageVolume) volList.get(0)).path);
                return isPathUsable(context, ((StorageVolume) volList.get(0)).path);
            }
        }
        return false;
    }

    private static boolean isPathUsable(Context context, String path) {
        boolean usable = false;
        if (path != null) {
            try {
                StatFs stat = new StatFs(path);
                // Uses total size, not free space: a total of 0 or 1 byte counts as unusable,
                // while a full card still passes.
                double sdAvailSize = (double)stat.getBlockCount()
                        * (double)stat.getBlockSize();
                Log.i("vvv","== "+sdAvailSize);
                if (sdAvailSize <= 1) {
                    usable = false;
                } else {
                    usable = true;
                }
            } catch (Exception e) {
                usable = tryDevicePath(context, path);
            }
        }
        return usable;
    }

    private static boolean tryDevicePath(Context context, String oldSdPath) {
        boolean usable = false;
        // Example: /mnt/extSdCard with primary storage /storage/emulated/0 gives card id extSdCard
        // and root part storage, so /storage/extSdCard is tried.
        String[] parts = oldSdPath.split("/");
        String cardId = parts[parts.length - 1];
        String[] parts2 = Environment.getExternalStorageDirectory().getAbsolutePath().split("/");
        String rootPart = parts2[1];
        String newPath = "/" + rootPart + "/" + cardId;
        try {
            StatFs stat = new StatFs(newPath);
            double sdAvailSize1 = (double)stat.getBlockCount()
                    * (double)stat.getBlockSize();
            Log.i("vvv","== "+sdAvailSize1);
            if (sdAvailSize1 <= 1) {
                usable = false;
            } else {
                // Only a rebuilt path that works replaces the saved one; otherwise sd_path keeps
                // its earlier value.
                saveSdPath(context, newPath);
                usable = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return usable;
    }

    private static void saveSdPath(Context context, String path) {
        Preferences.putString(context, "sd_path",path);
    }

    public static boolean hasFreeSpaceAbove(double requiredSpace, Context context) {
        boolean hasFreeSpace = false;
        // Relies on the sd_path saved by isSdCardUsable. A missing path or any StatFs failure
        // yields false.
        String path = Preferences.getString(context, "sd_path");
        try {
            StatFs stat = new StatFs(path);
            // Counts available blocks rather than total blocks, and the required amount must be
            // strictly exceeded.
            double sdAvailSize = (double)stat.getAvailableBlocks()
                    * (double)stat.getBlockSize();
            if (sdAvailSize > requiredSpace) {
                hasFreeSpace = true;
            }
        } catch (Exception e) {
        }
        return hasFreeSpace;
    }

    public static void setKnownPaths(HashSet paths) {
        knownPaths = paths;
    }

    public static boolean isKnownPath(String path) {
        if (knownPaths != null) {
            Iterator i = knownPaths.iterator();
            while (i.hasNext()) {
                // Case-insensitive linear scan; each element must be a String or the cast throws.
                if (((String) i.next()).equalsIgnoreCase(path)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Runs "id" in an su shell and reports root only when the first line contains uid=0. Any
     * exception, such as su being absent, gives false. "exit" is sent only when a line was read. The
     * shell is destroyed afterwards.
     */
    public static boolean isRooted()
    {
        boolean rootAvailable=false;
        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            DataInputStream osRes = new DataInputStream(process.getInputStream());
            if (null != os && null != osRes) {
                // Getting the id of the current user to check if this was successful
                os.writeBytes("id\n");
                os.flush();

                String currUid = osRes.readLine();
                boolean exitSu = false;
                if (null == currUid) {
                    rootAvailable = false;
                    exitSu = false;

                } else if (currUid.contains("uid=0")) {
                    rootAvailable = true;
                    exitSu = true;
                } else {
                    rootAvailable = false;
                    exitSu = true;
                }
                if (exitSu)
                {
                    os.writeBytes("exit\n");
                    os.flush();
                }
            }
            else {
                rootAvailable = false;
            }

        } catch (Exception e)
        {

            rootAvailable = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return rootAvailable;
    }

    /**
     * Returns the width of the default display
     *
     * @return int
     */
    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false rather than an exception.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
}
