/*
 * Reacts to package-added broadcasts by deciding whether to offer a move dialog for the new
 * package. The package name is taken from the intent data. The dialog activity starts only if all
 * of these hold: the ASD preference allows it, the SD card is usable, two location checks return
 * the wanted codes, and the package is not a known path. The static pendingPackageName carries the
 * name from onReceive to showMoveDialog.
 */
package com.eldetix.move.sd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.eldetix.move.sd.activity.MoveToSdActivity;
import com.eldetix.move.sd.activity.PackageInstalledDialogActivity;
import com.eldetix.move.sd.storage.AppLocationUtil;
import com.eldetix.move.sd.storage.InstallLocationChecker;
import com.eldetix.move.sd.storage.Preferences;
import com.eldetix.move.sd.storage.SdCardUtils;

public class InstallPkgReceiver extends BroadcastReceiver {

    /**
     * Written by onReceive just before showMoveDialog reads it. It is static, so it keeps the most
     * recently added package across receiver instances.
     */
    private static String pendingPackageName = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens while MoveToSdActivity.isUpdating is set, or for any action other than
        // package added.
        if ((!MoveToSdActivity.isUpdating)
                && (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))) {
            Log.d("InstallPkgReceiver", "InstallPkgReceiver Receiver called");
            Uri appData = intent.getData();
            Log.d("InstallPkgReceiver", "Action: " + intent.getAction());
            Log.d("InstallPkgReceiver", "The DATA: " + appData);
            if ((appData != null)) {
                // The preference is read with true as its default, so a missing value lets the
                // checks go on.
                if (Preferences.getBoolean(context, "ASD", true)) {
                    // Package broadcasts carry data of the form package:name, so the part after
                    // the colon is the name; package:com.example.app gives com.example.app.
                    pendingPackageName = appData.toString().split("\\:")[1];
                    if (SdCardUtils.isSdCardUsable(context)) {
                        // Only code 0 from this check and code 1 from the next one lead toward the
                        // dialog. Any other result is only logged.
                        if (InstallLocationChecker.getInstallLocation(context, pendingPackageName) == 0) {
                            if (AppLocationUtil.getInstallLocation(context, pendingPackageName) == 1) {
                                if (!SdCardUtils.isKnownPath(pendingPackageName)) {
                                    showMoveDialog(context);
                                }

                            } else {
                                Log.d("showDialogToMoveApp", "showDialogToMoveApp onReceive inSD");
                            }
                        } else {
                            Log.d("showDialogToMoveApp", "showDialogToMoveApp onReceive not movable");
                        }
                    }
                }
            }
        }
    }

    private void showMoveDialog(Context context) {
        Intent dialogIntent = new Intent(context, PackageInstalledDialogActivity.class);
        // A receiver's context is not an activity, so the activity must be started in a new task.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package to ask about goes to the dialog under the PKG_NM key.
        dialogIntent.putExtra("PKG_NM", pendingPackageName);
        context.startActivity(dialogIntent);
        Log.d("showDialogToMoveApp", "showDialogToMoveApp");
    }
}
