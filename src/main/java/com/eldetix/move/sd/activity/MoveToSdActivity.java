/*
 * Screen that lists non-system apps able to move between internal storage and the SD card, and
 * reinstalls the chosen ones at the other location through a root shell. A background loader fills
 * allApps and filterApps keeps the movable user apps. populateListByMode builds AppItem rows for
 * the current tab and posts them to uiHandler as what 207, or as 208 for an empty list. moveToSd
 * checks the card's state and free space on the phone tab, then runs MoveToSdTask when root is
 * present or otherwise shows a dialog. Static atomic flags for move progress and per-tab
 * select-all state are shared with helper classes and with PackageInstalledDialogActivity.
 */
package com.eldetix.move.sd.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.eldetix.move.sd.R;
import com.eldetix.move.sd.adapter.AppCountListener;
import com.eldetix.move.sd.adapter.MovableAppListAdapter;
import com.eldetix.move.sd.data.AppItem;
import com.eldetix.move.sd.data.MoveCallback;
import com.eldetix.move.sd.dialog.DialogCallback;
import com.eldetix.move.sd.dialog.DialogManager;
import com.eldetix.move.sd.storage.InstallLocationChecker;
import com.eldetix.move.sd.storage.Preferences;
import com.eldetix.move.sd.storage.SdCardUtils;
import com.eldetix.move.sd.view.ActionItem;
import com.eldetix.move.sd.view.ActionPopup;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class MoveToSdActivity extends FragmentActivity implements MoveCallback {

    /**
     * 1 is the phone tab and 0 the SD tab, the same values populateListByMode takes as its mode.
     */
    static int currentTab;
    public static boolean isUpdating = false;
    /**
     * While this is true, onStart starts no reload and PackageInstalledDialogActivity shows no
     * dialog; onActivityResult clears it when the settings screen returns.
     */
    public static AtomicBoolean moveInProgress = new AtomicBoolean(false);
    /**
     * Select-all state is kept per tab, so switching tabs restores the select-all button for that
     * tab.
     */
    public static AtomicBoolean sdSelectAll = new AtomicBoolean(false);
    public static AtomicBoolean phoneSelectAll = new AtomicBoolean(false);

    /**
     * onActivityResult matches this request code to tell that the app settings screen has closed.
     */
    private static int settingsRequestCode = 1;

    View phoneIcon;
    View sdIcon;
    View optionsAnchor;
    ButtonRectangle moveButton;

    boolean optionsShown = false;

    ListView appList = null;
    MovableAppListAdapter appAdapter = null;
    List allApps = null;
    /**
     * Maps each package name to its publicSourceDir; populateListByMode fills it and
     * runInstallCommands reads it to build pm commands. onDestroy sets it to null.
     */
    private HashMap packageSourcePaths = new HashMap();
    ProgressDialog moveProgress = null;
    ProgressDialog loadProgress = null;
    TextView headerText = null;
    static Method packageSizeInfoMethod;
    private BroadcastReceiver packageReceiver;
    ActionPopup notificationPopup;

    /**
     * Entry store; totalSelectedSize locks on this object while it reads sizes from the index.
     */
    AppList appCache;
    SizeUpdater packageStatsLoader;
    ResourceUpdater sizeHelper;

    static {
        // The method is looked up by reflection; if the lookup fails, the error is logged and the
        // field stays null.
        try {
            packageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo",
                    String.class,
                    IPackageStatsObserver.class);
        } catch (Exception e) {
            Log.e(MoveToSdActivity.class.getName(), e.getLocalizedMessage(), e);
        }
    }

    AppCountListener itemListener = new ToggleEnabledListener(this);
    DialogCallback rootErrorCallback = new BatchSelectionCallback(this);
    DialogCallback spaceErrorCallback = new ResetSelectionCallback(this);

    Handler uiHandler = new MoveToSdHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every new instance starts on the phone tab with both select-all flags cleared;
        // moveInProgress is static and keeps its value.
        currentTab = 1;
        sdSelectAll.set(false);
        phoneSelectAll.set(false);
        setContentView(R.layout.activity_move_to_sd);

        appCache = new AppList();
        appList = (ListView) findViewById(R.id.appList);
        appList.setFastScrollEnabled(true);
        appAdapter = new MovableAppListAdapter(this, R.layout.application_list_item, itemListener);
        appList.setAdapter(appAdapter);
        appAdapter.setMoveCallback(this);

        phoneIcon = findViewById(R.id.iv_phone);
        sdIcon = findViewById(R.id.iv_sd);
        moveButton = (ButtonRectangle) findViewById(R.id.moveButton);
        headerText = (TextView) findViewById(R.id.text_view1);

        setupFilterMenu();
        setupNotificationDialog();
        // showPhoneApp needs the list, adapter and icons set up above, so it runs after them.
        showPhoneApp(null);
        // With a network the ad banner loads; without one, the move button is pinned to the bottom
        // of its parent instead.
        if (SdCardUtils.isNetworkConnected(this)) {
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
            // Look up the AdView as a resource and load a request.
            AdView adView = (AdView) this.findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moveButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // The button starts disabled; selectAll later sets it to match the select-all state.
        moveButton.setEnabled(false);
    }

    /**
     * Click handler for the phone tab; the view argument is never read, so callers may pass null.
     */
    public void showPhoneApp(View view) {
        phoneIcon.setSelected(true);
        sdIcon.setSelected(false);
        currentTab = 1;
        findViewById(R.id.select_all).setSelected(phoneSelectAll.get());
        populateListByMode(1);
    }

    public void onClickLeft(View view) {
        finish();
    }

    public void showSdApp(View view) {
        phoneIcon.setSelected(false);
        sdIcon.setSelected(true);
        currentTab = 0;
        findViewById(R.id.select_all).setSelected(sdSelectAll.get());
        populateListByMode(0);

    }

    /**
     * Does nothing when no row is selected. The mount and free-space checks run only on the phone
     * tab (1), the tab whose apps are reinstalled to the card. Every dialog here uses id 34 with a
     * different callback.
     */
    public void moveToSd(View view) {
        HashSet mPackages = getSelectedPackages();
        if (mPackages.size() > 0) {
            if (currentTab == 1) {
                if (!SdCardUtils.isSdCardUsable(this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.no_sd_mount_dialog_title));
                    bundle.putString("msg", getString(R.string.no_sd_mount_dialog_message));
                    bundle.putString("btn_pos", getString(R.string.alert_dialog_ok));
                    bundle.putBoolean("cancelable", true);
                    DialogManager.getInstance(getSupportFragmentManager()).showDialog(34, spaceErrorCallback, bundle);
                    return;
                }

                // Example: three selected apps sized 10, 20 and 5 give totalSelectedSize 35, which
                // is passed to hasFreeSpaceAbove.
                if (!SdCardUtils.hasFreeSpaceAbove(totalSelectedSize(), this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.no_free_space_in_sd_dialog_title));
                    bundle.putString("msg", getString(R.string.no_free_space_in_sd_dialog_message));
                    bundle.putString("btn_pos", getString(R.string.alert_dialog_ok));
                    bundle.putBoolean("cancelable", true);
                    DialogManager.getInstance(getSupportFragmentManager()).showDialog(34, spaceErrorCallback, bundle);
                    return;
                }
            }
            Log.d(getClass().getSimpleName(), " moveToSd ");
            SdCardUtils.setKnownPaths(getSelectedPackages());
            moveInProgress.set(true);
            // With root, the move runs as a background task; without root, a dialog that cannot be
            // cancelled passes the user's choice to rootErrorCallback, and moveInProgress stays
            // set.
            if (SdCardUtils.isRooted()) {
                (new MoveToSdTask(this)).execute(new String[0]);
            } else {
                moveInProgress.set(true);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.no_root_access_dig_title));
                bundle.putString("msg", getString(R.string.no_root_access_dig_msg));
                bundle.putString("btn_pos", getString(R.string.alert_dialog_ok));
                bundle.putString("btn_neg", getString(R.string.alert_dialog_cancel));
                bundle.putBoolean("cancelable", false);
                DialogManager.getInstance(getSupportFragmentManager()).showDialog(34, rootErrorCallback, bundle);
            }
        }
    }

    /**
     * Adds AppItem.size for each selected package found in the appCache index. A package missing
     * from the index adds nothing, and an empty selection gives 0. Locking appCache keeps its
     * synchronized methods from changing the index during the sum.
     */
    private double totalSelectedSize() {
        synchronized (appCache) {
            double totalSelectedSize = 0.0D;

            HashSet mPackages = getSelectedPackages();
            Iterator iterator = mPackages.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                String packageName = (String) iterator.next();
                AppItem item = (AppItem) appCache.appsByPackage.get(packageName);
                if (item != null) {
                    totalSelectedSize += item.size;
                }
            } while (true);

            return totalSelectedSize;
        }
    }

    /**
     * Reads the selection from the adapter's rows, so it reflects the list currently shown;
     * repeated package names collapse into one entry in the set.
     */
    private HashSet getSelectedPackages() {
        HashSet mPackages = new HashSet();
        ArrayAdapter adapter = (ArrayAdapter) appList.getAdapter();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            if (((AppItem) adapter.getItem(i)).selected) {
                mPackages.add(((AppItem) adapter.getItem(i)).packageName);
            }
        }
        return mPackages;
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter iFilter = new IntentFilter();
        // The receiver listens for action "PKG_NM" and is unregistered in onStop, so these
        // broadcasts arrive only while the screen is started.
        iFilter.addAction("PKG_NM");
        packageReceiver = new PackageChangeReceiver(this);
        registerReceiver(packageReceiver, iFilter);
        // Each start triggers a reload unless a move is in progress.
        if (!moveInProgress.get()) {
            startUpdater();
        }
        Log.d(getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(getClass().getSimpleName(), "onPause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(packageReceiver);
        packageReceiver = null;
        Log.d(getClass().getSimpleName(), "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appCache.clear();
        appList = null;
        appAdapter = null;
        allApps = null;
        moveProgress = null;
        loadProgress = null;
        // After this, populateListByMode sees a null map and builds no rows.
        packageSourcePaths.clear();
        packageSourcePaths = null;
    }

    /**
     * Each call starts a new thread named MainUpdater running LoadAppsRunnable; the lock only
     * serialises starting threads, not the loads they run.
     */
    synchronized final void startUpdater() {
        (new Thread(new LoadAppsRunnable(this), "MainUpdater")).start();
    }

    /**
     * Replaces allApps with a new list of the apps that lack FLAG_SYSTEM and for which
     * InstallLocationChecker returns 0; a null allApps is left untouched.
     */
    final void filterApps() {
        Log.d(getClass().getSimpleName(), "Filter starts ");
        if (allApps != null) {
            List filterApps = new ArrayList();
            ApplicationInfo appInfo;
            for(Iterator iterator = allApps.iterator(); iterator.hasNext(); ) {
                appInfo = (ApplicationInfo) iterator.next();

                // Example: an app whose flags include FLAG_SYSTEM is dropped before its install
                // location is checked.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM
                        && InstallLocationChecker.getInstallLocation(this, appInfo.packageName) == 0) {
                    filterApps.add(appInfo);
                }
            }
            // The old list object is emptied before the field is swapped, so any other holder of
            // that object sees it empty.
            allApps.clear();
            allApps = filterApps;
        }
        Log.d(getClass().getSimpleName(), "Filter complete ");
    }

    void populateListByMode(int mode) {
        ArrayList appList = new ArrayList();

        if ((allApps != null) && (allApps.size() >= 1)) {
            for(Iterator iterator = allApps.iterator(); iterator.hasNext();) {
                ApplicationInfo appInfo = (ApplicationInfo) iterator.next();
                // currentMode is 1 when FLAG_EXTERNAL_STORAGE is clear and 0 when it is set; for
                // example, an app installed on the card gets 0 and appears only when mode is 0.
                int currentMode = (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0 ? 1 : 0;
                // Each path is recorded here, so runInstallCommands can build commands only for
                // rows listed by this method.
                if(packageSourcePaths != null && (mode == currentMode)) {
                    packageSourcePaths.put(appInfo.packageName, appInfo.publicSourceDir);
                    AppItem item = new AppItem();
                    // appName holds the APK path rather than a label.
                    item.appName = appInfo.publicSourceDir;
                    Log.i(getClass().getSimpleName(), item.appName);
                    item.packageName = appInfo.packageName;
                    appList.add(item);
                }
            }
            // An empty result sends 208 with the empty list and a filled one sends 207; a null or
            // empty allApps also ends in 208 below.
            if(appList.size() < 1) {
                uiHandler.sendMessage(uiHandler.obtainMessage(208, appList));
                return;
            } else {
                uiHandler.sendMessage(uiHandler.obtainMessage(207, appList));
                return;
            }
        }
        uiHandler.sendMessage(uiHandler.obtainMessage(208, appList));
    }

    /**
     * Runs off the UI thread and uses one su shell for all selected items. Each item's selected
     * flag is cleared as its command is queued. Blocks until the shell exits. Errors are only
     * printed, and moveInProgress is not cleared here. The shell is destroyed at the end.
     */
    final void runInstallCommands() {
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec("su");
            moveInProgress.set(true);
            DataOutputStream os = new DataOutputStream(proc.getOutputStream());
            ArrayAdapter adapter = (ArrayAdapter) appList.getAdapter();
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                if (((AppItem) adapter.getItem(i)).selected) {
                    String currentPackage = ((AppItem) adapter.getItem(i)).packageName;
                    // On the SD tab (0), -f reinstalls the app to internal storage; on the phone
                    // tab, -s reinstalls it to the SD card.
                    String command = currentTab == 0 ? "pm install -r -f " + packageSourcePaths.get(currentPackage) : "pm install -r -s " + packageSourcePaths.get(currentPackage);
                    os.writeBytes(command + "\n");
                    ((AppItem) adapter.getItem(i)).selected = false;
                }
            }

            // exit ends the shell after the queued commands, which lets waitFor return.
            os.writeBytes("exit\n");
            os.flush();
            try {
                proc.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
    }

    /**
     * Opens the system details screen for pkgname with the request code that onActivityResult
     * watches; on API levels below FROYO, no screen is started.
     */
    void openAppSettings(String pkgname) {
        Intent in = new Intent();
        int ver = android.os.Build.VERSION.SDK_INT;
        if (ver >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            in.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            in.setData(Uri.fromParts("package", pkgname, null));
            startActivityForResult(in, settingsRequestCode);
        } else if (ver == android.os.Build.VERSION_CODES.FROYO) {
            in.setAction(Intent.ACTION_VIEW);
            in.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            in.putExtra("pkg", pkgname);
            startActivityForResult(in, settingsRequestCode);
        }
        // A Timer thread runs DisclaimerStarter once, 1000 ms later, whether or not a settings
        // screen was opened.
        Timer timer = new Timer();
        timer.schedule(new DisclaimerStarter(this), 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen ends the move: the progress flag and both select-all
        // flags are reset and every row is deselected.
        if (requestCode == settingsRequestCode){
            moveInProgress.set(false);
            phoneSelectAll.set(false);
            sdSelectAll.set(false);
            onFinished();
            appAdapter.selectAll(false);
        }
    }

    /**
     * Toggles the button and stores the new state in the current tab's flag; for example, tapping
     * an unselected button on the SD tab sets sdSelectAll true, selects every row and enables the
     * move button.
     */
    public void selectAll(View view) {
        boolean select = !view.isSelected();
        view.setSelected(select);
        if (currentTab == 0) {
            sdSelectAll.set(select);
        } else {
            phoneSelectAll.set(select);
        }

        if (appAdapter != null) {
            appAdapter.selectAll(select);
        }
        moveButton.setEnabled(select);
    }

    @Override
    public void onStateChanged(boolean isItemChecked) {
    }

    @Override
    public void onFinished() {
        findViewById(R.id.select_all).setSelected(false);
        if (currentTab == 1) {
            phoneSelectAll.set(false);
        } else {
            sdSelectAll.set(false);
        }
    }

    private void setupFilterMenu() {
        ImageView menuButton = (ImageView) findViewById(R.id.btn_filter);
        // The sort popup gets action id 1 for name and id 2 for size, and the listeners below
        // react to picks, dismissal and clicks on the filter button.
        ActionItem itemName = new ActionItem(1, "Name (ASC)", getResources().getDrawable(R.drawable.app_icon));
        ActionItem itemSize = new ActionItem(2, "Size (DESC)", getResources().getDrawable(R.drawable.app_icon));
        final ActionPopup filterMenu = new ActionPopup(this, 1);
        filterMenu.addAction(itemSize);
        filterMenu.addAction(itemName);

        filterMenu.setItemSelectedListener(new DialogActionListener(this));

        filterMenu.setDismissCallback(new DeselectListener(this, menuButton));

        menuButton.setOnClickListener(new SelectClickListener(this, menuButton, filterMenu));
    }

    private void setupNotificationDialog() {
        View content = LayoutInflater.from(this)
                .inflate(R.layout.notification_setting_dialog, null);
        CheckBox notificationCheckBox = (CheckBox) content
                .findViewById(R.id.notificationCheckBox);
        notificationCheckBox.setText("Notify when movable app installed");
        notificationPopup = new ActionPopup(this, 1);
        notificationPopup.addView(content);
        // The checkbox starts from the "ASD" preference, which defaults to true when it was never
        // saved.
        notificationCheckBox.setChecked(Preferences.getBoolean(getApplicationContext(), "ASD", Boolean.valueOf(true)));
        notificationCheckBox.setOnCheckedChangeListener(new SettingCheckedListener(this));
        notificationPopup.setDismissCallback(new ClearSelectionListener(this));
    }

    /**
     * optionsShown is set true only here; when it is already true, a click dismisses the popup,
     * and the dismiss callback from setupNotificationDialog then runs.
     */
    public void onClickOptions(View view) {
        optionsAnchor = view;
        if (optionsShown) {
            notificationPopup.dismiss();
        } else {
            optionsShown = true;
            view.setSelected(true);
            notificationPopup.show(view);
        }
    }

    public void onClickGiftBox(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:examplepublisher"));
        startActivity(intent);
    }

    public void onClickAppManager(View view) {
        startActivity(new Intent(this, AppManagerActivity.class));
    }

}
