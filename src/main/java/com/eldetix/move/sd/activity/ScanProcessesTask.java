/*
 * Scans running app processes on a worker thread and rebuilds the activity's topApps list, with
 * one TaskKillAppData per process whose package resolves and whose name lacks "com.android". It
 * also sums their memory use in bytes. Process info comes from the AndroidProcesses library,
 * labels and icons from PackageManager, and PSS figures from ActivityManager. onPreExecute empties
 * the list and turns loading off through message 5. When the scan ends, scheduleRefresh is called
 * and the total is posted as message 2 for updateMemoryUi.
 */
package com.eldetix.move.sd.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.eldetix.move.sd.data.TaskKillAppData;

import java.util.Iterator;
import java.util.List;

class ScanProcessesTask extends AsyncTask {
    final MemoryCleanActivity activity;
    ScanProcessesTask(MemoryCleanActivity memoryCleanActivity) {
        this.activity = memoryCleanActivity;
    }

    /**
     * Returns true when the package has FLAG_SYSTEM. A package that cannot be found counts as not
     * system.
     */
    private boolean isSystemApp(PackageManager packageManager, String packageName) {
        boolean isSystem = false;
        try {
            if ((packageManager.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                isSystem = true;
            }
            return isSystem;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected Long scanProcesses(Void... params) {
        long total = 0;
        List processes = AndroidProcesses.getRunningAppProcessInfo(activity.getApplicationContext());
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator it = processes.iterator();
        // The loop leaves only through the return when the iterator is exhausted, so the total
        // covers every process examined.
        while (true) {
            if (!it.hasNext()) {
                return Long.valueOf(total);
            }
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) it.next();
            TaskKillAppData taskKillAppData = new TaskKillAppData();
            // Keeps the text before the first colon, so a process named "com.example.app:remote"
            // maps to "com.example.app". Several processes of one app therefore give separate
            // entries.
            String packageName = runningAppProcessInfo.processName.split(":")[0];
            // contains matches anywhere in the name, so any package with "com.android" in it is
            // skipped and not counted in the total.
            if (!packageName.contains("com.android")) {
                ApplicationInfo applicationInfo;
                Drawable icon;
                String label;
                try {
                    applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    applicationInfo = null;
                }
                // A package that PackageManager cannot resolve is skipped and not counted.
                if (applicationInfo != null) {
                    icon = packageManager.getApplicationIcon(applicationInfo);
                    label = packageManager.getApplicationLabel(applicationInfo).toString();
                    // One pid is passed, so index 0 holds its figures. Example: dalvik 2000,
                    // native 3000 and other 1000 KB make 6000 KB, so processBytes is 6,144,000.
                    Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{runningAppProcessInfo.pid});
                    // PSS values are reported in kilobytes
                    long processBytes = 1024 * ((processMemoryInfo[0].dalvikPss + processMemoryInfo[0].nativePss) + processMemoryInfo[0].otherPss);
                    // sizeText feeds only the debug log line.
                    String sizeText = Formatter.formatFileSize(activity.getApplicationContext(), processBytes);
                    Log.d("RunningProcess", "Process name = " + packageName + " name = " + label + " size=" + sizeText);
                    taskKillAppData.icon = icon;
                    taskKillAppData.appInfo = applicationInfo;
                    taskKillAppData.appName = label;
                    taskKillAppData.packageName = packageName;
                    taskKillAppData.size = processBytes;
                    // System apps start out selected.
                    taskKillAppData.selected = isSystemApp(packageManager, packageName);
                    // "com.eldetix" processes are left out of the list but are still added to the
                    // total.
                    if (!packageName.startsWith("com.eldetix")) {
                        activity.topApps.add(taskKillAppData);
                    }
                    total += processBytes;
                }
            }
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Clearing first stops a rescan from appending to the entries left by the previous run.
        activity.topApps.clear();
        Message message = new Message();
        message.what = 5;
        message.arg1 = -1;
        // arg1 -1 makes MemoryCleanHandler switch loading off.
        activity.handler.sendMessage(message);
    }

    protected void onScanFinished(Long total) {
        super.onPostExecute(total);
        activity.scheduleRefresh();
        Message message = new Message();
        message.what = 2;
        message.obj = total;
        activity.handler.sendMessage(message);
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return scanProcesses((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onScanFinished((Long) result);
    }
}
