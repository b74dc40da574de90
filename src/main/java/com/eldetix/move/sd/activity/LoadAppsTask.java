package com.eldetix.move.sd.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.storage.PackageUtils;

import java.util.List;

/**
 * Loads installed apps in the background and posts each one to the activity's handler as it is
 * found, so the list fills while loading continues.
 */
class LoadAppsTask extends AsyncTask {
    final AppManagerActivity activity;
    List installedPackages;
    LoadAppsTask(AppManagerActivity appManagerActivity) {
        this.activity = appManagerActivity;
    }

    protected List loadInstalledApps(Void... voidArr) {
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
                // FLAG_SYSTEM equals 1, so this keeps only non-system apps. This app's own package
                // is skipped too.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1 && !activity.getPackageName().equals(packageInfo.packageName)) {
                    // A null label becomes an empty string.
                    String charSequence = applicationInfo.loadLabel(packageManager) == null ? "" : applicationInfo.loadLabel(packageManager).toString();
                    Drawable loadIcon = applicationInfo.loadIcon(packageManager);
                    String str = packageInfo.versionName;
                    AppInfo appInfo = new AppInfo(activity, charSequence, loadIcon, applicationInfo.packageName, PackageUtils.getAppInfo(activity.getApplicationContext(), packageInfo.packageName), str);
                    Message obtain = Message.obtain();
                    obtain.obj = null;
                    obtain.obj = appInfo;
                    // One message is sent per app, and obj carries the AppInfo.
                    activity.handler.sendMessage(obtain);
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop. Apps posted before it stay, and the rest are skipped.
            e.printStackTrace();
        }
        // The returned list is the activity's own, filled through the handler, not built here.
        return activity.apps;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // 0 is View.VISIBLE and 8 is View.GONE. The spinner is hidden both on completion and on
        // cancel.
        activity.findViewById(R.id.pb_loading).setVisibility(0);
    }

    protected void onAppsLoaded(List list) {
        activity.findViewById(R.id.pb_loading).setVisibility(8);
        super.onPostExecute(list);
    }

    protected void onCancelled() {
        activity.findViewById(R.id.pb_loading).setVisibility(8);
        super.onCancelled();
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadInstalledApps((Void[]) objArr);
    }

    protected void onPostExecute(Object obj) {
        onAppsLoaded((List) obj);
    }
}
