/*
 * Dialog-only activity, started with a "PKG_NM" extra, that asks the user about a newly installed
 * package. onCreate shows the confirm dialog unless MoveToSdActivity has a move in progress, and
 * the activity finishes on pause or back. launchInstall runs a PackageTask when a root shell
 * answers as uid 0 and otherwise opens the system app details screen. installToSd is the root
 * shell step that reinstalls a package to the SD card, and dialog id 3 is a progress dialog that
 * cannot be cancelled.
 */
package com.eldetix.move.sd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.storage.AppLabelUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PackageInstalledDialogActivity extends Activity {
    private final int dialogId = 1;
    String pkgName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras pkgName stays null, and the dialog then uses the generic name below.
            pkgName = bundle.getString("PKG_NM");
        }
        // While a move runs no dialog is shown, and the empty activity stays until it is paused.
        if (!MoveToSdActivity.moveInProgress.get()) {
            showDialog(dialogId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means the prompt does not come back after the user leaves it.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // The message is built before the id is checked, so it is also computed for the progress
        // dialog and the default case.
        String name = "New application";
        if (pkgName != null) {
            name = AppLabelUtil.getAppLabel(getPackageManager(), pkgName);
        }
        name = name + " " + getResources().getString(R.string.alert_dialog_message);
        if (dialogId == id) {
            dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.app_icon)
                    .setTitle(R.string.app_name)
                    .setMessage(name)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new PositiveClickListener(this)).setOnCancelListener(
                            new CancelListener(this)).setNegativeButton(R.string.alert_dialog_cancel,
                            new NegativeClickListener(this))
                    .create();
        } else if (id == 3) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.str_moving));
            dialog = progressDialog;
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Runs "id" in a su shell and returns true only when the output contains "uid=0". A null line
     * or any exception, such as a missing su, gives false. readLine blocks until the shell
     * answers. The shell is destroyed afterwards in every case.
     */
    private static boolean isRooted() {
        Process proc = null;
        boolean isRooted = true;
        try {
            proc = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(proc.getOutputStream());
            DataInputStream in = new DataInputStream(proc.getInputStream());
            boolean lineRead;
            if (os != null && in != null) {
                os.writeBytes("id\n");
                os.flush();
                String currUid = in.readLine();
                if (currUid == null) {
                    lineRead = false;
                    isRooted = false;
                } else if (currUid.contains("uid=0")) {
                    lineRead = true;
                } else {
                    lineRead = true;
                    isRooted = false;
                }
                // exit is sent only after a line was read, which lets the shell end before it is
                // destroyed.
                if (lineRead) {
                    os.writeBytes("exit\n");
                    os.flush();
                }
            } else {
                isRooted = false;
            }
        } catch (Exception e) {
            isRooted = false;
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
        return isRooted;
    }

    /**
     * An exception thrown while creating or starting the task falls back to the details screen;
     * errors raised inside the task's own run are not caught here.
     */
    final void launchInstall(String packageName) {
        if (isRooted()) {
            try {
                PackageTask installTask = new PackageTask(this, packageName);
                installTask.execute(new String[0]);
            } catch (Exception e) {
                openAppDetails(packageName);
            }
        } else {
            openAppDetails(packageName);
        }
    }

    /**
     * A null package returns at once and leaves the activity open; otherwise the activity finishes
     * after the screen starts, and below FROYO it finishes without starting anything.
     */
    final void openAppDetails(String pkgname) {
        if (pkgname == null) {
            return;
        }
        Intent in = new Intent();
        int ver = android.os.Build.VERSION.SDK_INT;
        if (ver >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            in.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            in.setData(Uri.fromParts("package", pkgname, null));
            startActivity(in);
        } else if (ver == android.os.Build.VERSION_CODES.FROYO) {
            in.setAction(Intent.ACTION_VIEW);
            in.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            in.putExtra("pkg", pkgname);
            startActivity(in);
        }
        finish();
    }

    /**
     * Reinstalls pkg to the SD card from its publicSourceDir. An uninstalled package throws
     * NameNotFoundException. IO and interrupt errors, and a shell that exits with a failure, are
     * printed and then rethrown as exceptions.
     */
    final void installToSd(String pkg) throws PackageManager.NameNotFoundException, IOException,
            InterruptedException {
        // An uninstalled package throws here, before any shell is started.
        String packageFilePath = getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA).publicSourceDir;
        String command = "pm install -r -s " + packageFilePath;
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(proc.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            try {
                // The shell exits with the status of pm, which is not 0 when the install failed.
                if (proc.waitFor() != 0) {
                    throw new IOException(command + " failed");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw e;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
    }

}
