/*
 * Activity screen that lists user apps in two modes. Mode 1 shows apps stored internally that have
 * no backup APK yet, with a back-up button. Mode 0 shows installed apps that have a backup APK,
 * with install and delete buttons. onStart starts PhoneAppLoadTask unless the static busy flag is
 * set. The load methods build AppItem lists and post them to MobBackupHandler, as message 1007
 * when the list has items or 1008 when it is empty. Each action reads the checked rows, passes
 * their package names to SdCardUtils.setKnownPaths, sets busy and starts a task, and the row loops
 * below uncheck each row they handle.
 */
package com.eldetix.move.sd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.eldetix.move.sd.R;
import com.eldetix.move.sd.adapter.BackupListAdapter;
import com.eldetix.move.sd.data.AppItem;
import com.eldetix.move.sd.data.MoveCallback;
import com.eldetix.move.sd.dialog.DialogManager;
import com.eldetix.move.sd.storage.ApkBackupManager;
import com.eldetix.move.sd.storage.StorageVolumeScanner;
import com.eldetix.move.sd.storage.SdCardUtils;
import com.eldetix.move.sd.view.ActionItem;
import com.eldetix.move.sd.view.ActionPopup;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class MobBackupActivity extends FragmentActivity implements MoveCallback
{

    /**
     * Static, so it is shared by every instance. It is set when a backup, delete or
     * install starts and cleared only in onActivityResult for refreshRequest. While it is set,
     * onStart skips reloading the list.
     */
    public static AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Select-all state for each list: sdSelected for mode 0 and phoneSelected for mode 1.
     * selectAll sets the flag of the current mode, while onFinished and the show methods clear it.
     */
    public static AtomicBoolean sdSelected = new AtomicBoolean(false), phoneSelected = new AtomicBoolean(false);
    BackupResourceUpdater sizeTask;
    BackupSizeUpdater loadTask;
    ProgressDialog progressDialog = null;
    ProgressDialog loadingDialog = null;
    ListView listView = null;
    private BackupListAdapter appListAdapter = null;
    AppEntryStore cache;
    LinearLayout deleteLayer;
    /**
     * Maps each listed app's package name to its publicSourceDir and is filled by both load
     * methods. onDestroy sets it to null, which makes loadUninstalledApps stop its loop.
     */
    private HashMap pathMap = new HashMap();
    private ImageView restoreIcon = null;
    private ImageView backupIcon = null;
    private TextView titleView;
    ApkBackupManager backupManager;
    LinearLayout bottomLayer;
    /**
     * Changed only through onStateChanged. The tasks uncheck rows without reporting it, so install
     * and delete, like back up, look at the checked rows themselves.
     */
    private static int selectedCount = 0;
    static final int MODE_PHONE = 1;
    /**
     * Static, so it outlives an instance, and onCreate resets it to MODE_PHONE. refreshList treats
     * any value other than MODE_PHONE as the backup list, while selectAll and onFinished pick the
     * select-all flag from it.
     */
    static int listMode;// 0 - sd card, 1 - phone
    /**
     * Request code compared in onActivityResult; a result carrying it ends the busy state.
     */
    private static int refreshRequest = 1;
    /**
     * True between onResume and onPause; static, so it holds the state of whichever instance
     * changed it last.
     */
    static boolean isResumed = false;
    List appInfos = null;
    Handler handler = new MobBackupHandler(this);
    ButtonRectangle backupButton;
    long totalSize = 0, usedSize = 0;
    /**
     * removeSystemApps sets this back to zero each time it filters the app list.
     */
    AtomicLong sizeCounter = new AtomicLong();
    /**
     * Looked up once by reflection in the static block below. It stays null if the lookup throws,
     * because that exception is swallowed.
     */
    static Method getPackageSizeInfoMethod;

    static {
        try {
            getPackageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backupManager = new ApkBackupManager(this);
        // Phone mode is the starting list, so the total comes from the data partition; showSdApp
        // replaces it with the backup storage size.
        totalSize = StorageVolumeScanner.getTotalSpace(Environment.getDataDirectory());
        listMode = MODE_PHONE;// Default list mode
        // These flags are static and may still hold an earlier instance's select-all state, so
        // they are reset here.
        sdSelected.set(false);
        phoneSelected.set(false);
        setContentView(R.layout.activity_backup);
        cache = new AppEntryStore();
        listView = (ListView) findViewById(R.id.appList);
        listView.setFastScrollEnabled(true);
        appListAdapter = new BackupListAdapter(this, R.layout.backup_list_item);
        listView.setAdapter(appListAdapter);
        // The adapter reports each row check or uncheck through onStateChanged.
        appListAdapter.setCallback(this);
        restoreIcon = (ImageView) findViewById(R.id.iv_restore);
        backupIcon = (ImageView) findViewById(R.id.iv_backup);
        // Marks the phone tab as active to match listMode.
        backupIcon.setSelected(true);
        deleteLayer = (LinearLayout) findViewById(R.id.delete_layer);
        backupButton = (ButtonRectangle) findViewById(R.id.back_up);
        bottomLayer =(LinearLayout) findViewById(R.id.bottom_layer);
        titleView = (TextView) findViewById(R.id.title);
        setupSortMenu();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Ads are requested only when a network is connected. Otherwise the ad view is hidden and
        // the bottom bar is pinned to the parent's bottom edge.
        if(SdCardUtils.isNetworkConnected(this)){
            MobileAds.initialize(this.getApplicationContext(),"ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) bottomLayer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAdView.setVisibility(View.GONE);


        }
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
    }


    /**
     * Show phone apps
     *
     * @param v image view
     */
    public void showPhoneApp(View v) {
        totalSize = StorageVolumeScanner.getTotalSpace(Environment.getDataDirectory());
        titleView.setText(R.string.menu3);
        backupIcon.setSelected(true);
        restoreIcon.setSelected(false);
        backupButton.setVisibility(View.VISIBLE);
        deleteLayer.setVisibility(View.GONE);
        listMode = MODE_PHONE;
        phoneSelected.set(false);
        // Rows are unchecked before the reload, so the new list starts with nothing checked.
        clearSelection();
        loadUninstalledApps(MODE_PHONE);
    }

    /**
     * Show sd card apps
     *
     * @param v image view
     */
    public void showSdApp(View v) {
        totalSize = backupManager.getStorageSize();
        titleView.setText(R.string.menu31);
        backupIcon.setSelected(false);
        restoreIcon.setSelected(true);
        // In the backup list the back-up button is hidden and the install/delete bar is shown.
        backupButton.setVisibility(View.GONE);
        deleteLayer.setVisibility(View.VISIBLE);
        listMode = 0;
        sdSelected.set(false);
        clearSelection();
        loadBackedUpApps(0);
    }

    private void clearSelection() {
        if (null != appListAdapter) appListAdapter.selectAll(false);
    }

    public void onClickAction(View v) {
        switch (v.getId()) {
            case R.id.back_up:
                // The checked packages are collected twice here, and both calls read the same
                // rows. busy is set before the task starts so that onStart leaves the list alone
                // while the task runs.
                if (getSelectedPackages().size() > 0) {
                    SdCardUtils.setKnownPaths(getSelectedPackages());
                    busy.set(true);
                    new BackupTask(this).execute(new String[0]);
                } else
                    Toast.makeText(this, "Nothing selected", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_install:
                // Install and delete first pass through a confirmation dialog, while back up
                // starts at once.
                if (getSelectedPackages().size() > 0) showInstallConfirm();
                else Toast.makeText(this, "Nothing selected", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_delete:
                if (getSelectedPackages().size() > 0) {
                    showDeleteConfirm();
                } else Toast.makeText(this, "Nothing selected", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void showInstallConfirm() {
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.install_confirm_dig_title));
        args.putString("msg", getString(R.string.install_confirm_dig_msg));
        args.putString("btn_pos", getString(R.string.alert_dialog_ok));
        args.putString("btn_neg", getString(R.string.alert_dialog_cancel));
        args.putBoolean("cancelable", true);
        // The callback object receives the dialog's answer. startInstallTask checks the selection
        // again before it starts the task.
        DialogManager.getInstance(getSupportFragmentManager()).showDialog(34, new InstallConfirmCallback(this), args);

    }

    protected void startInstallTask() {
        if (getSelectedPackages().size() > 0) {
            SdCardUtils.setKnownPaths(getSelectedPackages());
            busy.set(true);
            new InstallBackupsTask(this).execute();
        }
    }

    private void showDeleteConfirm() {
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.delete_confirm_dig_title));
        args.putString("msg", getString(R.string.delete_confirm_dig_msg));
        args.putString("btn_pos", getString(R.string.alert_dialog_ok));
        args.putString("btn_neg", getString(R.string.alert_dialog_cancel));
        args.putBoolean("cancelable", true);
        DialogManager.getInstance(getSupportFragmentManager()).showDialog(34, new DeleteConfirmCallback(this), args);
    }

    final void showBackupSuccess() {
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.backup_app));
        // The message shows the backup folder from getAppsDir on a line of its own.
        args.putString("msg", getString(R.string.backup_sussess_msg) + "\n" + backupManager.getAppsDir());
        args.putString("btn_pos", getString(R.string.alert_dialog_ok));
        args.putBoolean("cancelable", true);
        DialogManager.getInstance(getSupportFragmentManager()).showDialog(34, new BackupSuccessListener(this), args);
    }

    final void showBackupFailure() {
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.backup_app));
        args.putString("msg", getString(R.string.backup_fail_msg));
        args.putString("btn_pos", getString(R.string.alert_dialog_ok));
        args.putBoolean("cancelable", true);
        DialogManager.getInstance(getSupportFragmentManager()).showDialog(34, new BackupFailureListener(this), args);
    }

    /**
     * Runs DeleteBackupsTask, and only when at least one row is checked.
     */
    protected void startDeleteTask() {
        if (getSelectedPackages().size() > 0) {
            SdCardUtils.setKnownPaths(getSelectedPackages());
            busy.set(true);
            new DeleteBackupsTask(this).execute();
        }
    }

    /**
     * Walks every adapter row and collects the package names of checked rows. Because a set is
     * used, a package that appears twice counts once, and an empty list gives an empty set.
     */
    private HashSet getSelectedPackages() {
        HashSet<String> sc = new HashSet<String>();
        ArrayAdapter<AppItem> adapter = (ArrayAdapter<AppItem>) listView.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (adapter.getItem(i).selected) {
                sc.add(adapter.getItem(i).packageName);
            }

        }
        return sc;
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PKG_NM");
        // While busy, skipping the reload keeps the current rows and their checks as the task left
        // them.
        if (!busy.get()) {
            startLoading();
        }
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pathMap is cleared and then set to null; loadUninstalledApps checks for null and stops
        // its loop.
        cache.clear();
        listView = null;
        appListAdapter = null;
        appInfos = null;
        progressDialog = null;
        loadingDialog = null;
        pathMap.clear();
        pathMap = null;


    }

    /**
     * synchronized on the activity, so two calls cannot overlap, but each call still starts a new
     * PhoneAppLoadTask.
     */
    final synchronized void startLoading() {
        new PhoneAppLoadTask(this).execute();
    }

    // Refresh the list's content.
    void refreshList(int mode) {
        // Any mode other than MODE_PHONE loads the backup list.
        if (mode == MODE_PHONE) {
            loadUninstalledApps(mode);
        } else {
            loadBackedUpApps(mode);
        }

    }

    /**
     * Keeps only non-system apps other than this one
     */
    final void removeSystemApps() {
        if (appInfos != null) {
            final String packageName = getPackageName();
            // Example: an app whose flags include FLAG_SYSTEM is left out, and so is this app's
            // own package; any other app is kept. The old list is cleared before the field is
            // pointed at the filtered copy.
            sizeCounter.set(0L);
            List temp = new ArrayList();
            for (ApplicationInfo applicationInfo : (List<ApplicationInfo>) appInfos)
                if (((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                        && !(packageName.equals(applicationInfo.packageName))
                        )
                    temp.add(applicationInfo);
            appInfos.clear();
            appInfos = temp;
        }
    }

    private void loadUninstalledApps(int mode) {
        ArrayList<AppItem> infos = new ArrayList<AppItem>();
        final Map<String, String> apkMap = backupManager.getApkMap();
        // appInfos must already be loaded when this runs; if it holds no apps, 1008 is posted with
        // an empty list.
        if (appInfos.size() < 1) {
            handler.sendMessage(handler.obtainMessage(1008, infos));
            return;
        }
        for (ApplicationInfo applicationInfo : (List<ApplicationInfo>) appInfos) {
            // internal is true when the app is not on external storage. For example, an app on the
            // SD card gives internal false, so it matches only mode 0.
            boolean internal = (((applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0));
            if (pathMap == null) {
                break;
            }

            // With mode 1 only internal apps pass, and with mode 0 only external ones.
            if (mode != (internal ? 1 : 0)) {
                continue;
            }

            pathMap.put(applicationInfo.packageName, applicationInfo.publicSourceDir);

            AppItem app = new AppItem();
            // appName holds the public APK path and versionName holds sourceDir; backupSelected
            // copies from versionName.
            app.appName = applicationInfo.publicSourceDir;
            app.versionName = applicationInfo.sourceDir;
            app.packageName = applicationInfo.packageName;
            // Apps that already have a backup APK are left out, so the phone list shows only apps
            // not yet backed up.
            if (!apkMap.containsKey(applicationInfo.packageName))
                infos.add(app);
        }

        // 1007 carries a list with items and 1008 an empty one; MobBackupHandler receives both.
        if (infos.size() < 1)
            handler.sendMessage(handler.obtainMessage(1008, infos));
        else
            handler.sendMessage(handler.obtainMessage(1007, infos));
    }

    final void loadBackedUpApps(int mode) {
        ArrayList<AppItem> infos = new ArrayList<AppItem>();

        Map<String, String> apkMap = backupManager.getApkMap();
        if (appInfos.size() < 1 || apkMap == null) {
            handler.sendMessage(handler.obtainMessage(1008, infos));
            return;
        }
        for (ApplicationInfo applicationInfo : (List<ApplicationInfo>) appInfos) {
            // Only apps that are both installed and backed up appear, so a backup APK whose
            // package is not in appInfos is never listed.
            String apkPath = apkMap.get(applicationInfo.packageName);
            if (apkPath == null) {
                continue;
            }
            pathMap.put(applicationInfo.packageName, applicationInfo.publicSourceDir);

            AppItem app = new AppItem();
            app.appName = applicationInfo.publicSourceDir;
            app.versionName = applicationInfo.sourceDir;
            app.packageName = applicationInfo.packageName;
            infos.add(app);

        }
        if (infos.size() < 1)
            handler.sendMessage(handler.obtainMessage(1008, infos));
        else
            handler.sendMessage(handler.obtainMessage(1007, infos));
    }

    /**
     * Deletes the backup APK of each checked row and unchecks that row. An exception ends the loop
     * and is only printed, so checked rows after it stay checked and the caller gets no error.
     */
    final void deleteSelectedPackages() {
        try {
            busy.set(true);
            ArrayAdapter<AppItem> adapter = (ArrayAdapter<AppItem>) listView.getAdapter();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                if (adapter.getItem(i).selected) {
                    String packageName = adapter.getItem(i).packageName;
                    backupManager.deleteApk(packageName);
                    adapter.getItem(i).selected = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls installApk for each checked row and unchecks it. On an exception it stops the same way
     * as deleteSelectedPackages.
     */
    final void installSelected() {
        try {
            busy.set(true);
            ArrayAdapter<AppItem> adapter = (ArrayAdapter<AppItem>) listView.getAdapter();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                if (adapter.getItem(i).selected) {
                    String packageName = adapter.getItem(i).packageName;
                    backupManager.installApk(this, packageName);
                    adapter.getItem(i).selected = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies each checked row's APK from its sourceDir, held in versionName, then unchecks the
     * row. A failed copy stops the loop and is rethrown, so the task reports the failure.
     */
    final void backupSelected() throws IOException {
        try {
            busy.set(true);
            ArrayAdapter<AppItem> adapter = (ArrayAdapter<AppItem>) listView.getAdapter();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                if (adapter.getItem(i).selected) {
                    String packageName = adapter.getItem(i).packageName;
                    backupManager.copyApk(packageName, adapter.getItem(i).versionName);
                    adapter.getItem(i).selected = false;

                }
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Rethrowing lets the caller see the failure. Rows already copied are unchecked, while
            // the failed row and any checked rows after it stay checked.
            throw ex;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ends the busy state the tasks started: busy is cleared, the select-all flag of the
        // current list is reset, and every row is unchecked.
        if (requestCode == refreshRequest) {
            // refresh list
            busy.set(false);
            onFinished();
            appListAdapter.selectAll(false);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 44:
                // Id 44 builds the backup-failure alert, and any other id gives null.
                return new AlertDialog.Builder(this).setMessage(R.string.backup_fail_msg).setPositiveButton("OK", new DialogCancelListener(this)).create();
            default:
                return null;
        }
    }

    public void selectAll(View v) {
        // Toggles the view's selected state. Example: tapping an unselected view checks every row
        // and sets the current list's flag, and a second tap unchecks them all and clears it.
        boolean state = !v.isSelected();
        v.setSelected(state);
        if (listMode == 0) sdSelected.set(state);
        else phoneSelected.set(state);
        if (null != appListAdapter) {
            appListAdapter.selectAll(state);
        }

    }

    @Override
    public void onFinished() {
        // Clears only the select-all flag of the list now shown.
        if (listMode == MODE_PHONE)
            phoneSelected.set(false);
        else sdSelected.set(false);
    }

    private void setupSortMenu() {
        final ImageView mOptions = (ImageView) findViewById(R.id.iv_options);
        ActionItem nameSort = new ActionItem(1, "Name (ASC)", getResources().getDrawable(R.drawable.app_icon));
        ActionItem sizeSort = new ActionItem(2, "Size (DESC)", getResources().getDrawable(R.drawable.app_icon));
        // Item ids are 1 for name and 2 for size. SelectionListener receives the chosen item, and
        // DeselectCallback is given the options icon for when the popup is dismissed.
        final ActionPopup actionPopup = new ActionPopup(this, 1);
        actionPopup.addAction(sizeSort);
        actionPopup.addAction(nameSort);
        actionPopup.setItemSelectedListener(new SelectionListener(this));
        actionPopup.setDismissCallback(new DeselectCallback(this, mOptions));
        mOptions.setOnClickListener(new SortMenuClickListener(this, mOptions, actionPopup));
    }




    @Override
    public void onStateChanged(boolean add) {
        // The count is static and this class never resets it, so it carries over across instances
        // and list switches.
        if (add) selectedCount++;
        else selectedCount--;
    }

    public void onClickLeft(View view) {
        this.finish();
    }

    public void onClickGiftBox(View view) {
        // Opens a store search through ACTION_VIEW with a market URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
        startActivity(intent);
    }
}
