/*
 * Scans the installed packages on a worker thread and builds an AppInfo for each non-system app
 * other than this one. Each AppInfo is posted to the activity handler as soon as it is built, not
 * collected here. The loading spinner is shown before the scan and hidden when the task ends. The
 * value handed to onPostExecute is the activity's apps list.
 */
package com.eldetix.move.sd.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.storage.PackageUtils;

import java.util.List;

class LoadAppsTask extends AsyncTask {
    final AppManagerActivity activity;
    /**
     * Holds the full getInstalledPackages result, system apps included. It is filled only once the
     * background step runs.
     */
    List installedPackages;
    LoadAppsTask(AppManagerActivity appManagerActivity) {
        this.activity = appManagerActivity;
    }

    protected List loadInstalledApps(Void... params) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            installedPackages = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : (List<PackageInfo>) installedPackages) {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // Removed during the scan: skipped, and the rest are still listed.
                    continue;
                }
                // This keeps only non-system apps. This app's own package is skipped too.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM && !activity.getPackageName().equals(packageInfo.packageName)) {
                    // A null label becomes an empty string, so AppLabelComparator sorts such an
                    // app as "" rather than by its package name.
                    String label = applicationInfo.loadLabel(packageManager) == null ? "" : applicationInfo.loadLabel(packageManager).toString();
                    Drawable icon = applicationInfo.loadIcon(packageManager);
                    // details come from PackageUtils.getAppInfo for the same package.
                    // AppSizeComparator later reads their appSize, so they must not be null when
                    // sorting by size.
                    AppInfo appInfo = new AppInfo(activity, label, icon, applicationInfo.packageName, PackageUtils.getAppInfo(activity.getApplicationContext(), packageInfo.packageName), packageInfo.versionName);
                    // Message.obtain takes a message from the pool with what left at 0. The
                    // AppInfo travels in obj.
                    Message message = Message.obtain();
                    message.obj = appInfo;
                    activity.handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // Any other failure ends the whole scan here. The task still completes normally, and
            // the messages already posted stand.
            e.printStackTrace();
        }
        return activity.apps;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // The spinner is hidden both on completion and on cancel.
        activity.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    protected void onAppsLoaded(List list) {
        activity.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        super.onPostExecute(list);
    }

    protected void onCancelled() {
        activity.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        super.onCancelled();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadInstalledApps((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onAppsLoaded((List) result);
    }
}
