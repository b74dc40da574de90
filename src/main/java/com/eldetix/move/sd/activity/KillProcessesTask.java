/*
 * Kills the background processes of each package in the activity's topApps list on a worker
 * thread, then reloads that list. Before the work starts it sends message 5 to the activity
 * handler. Afterwards it keeps a refresh count in preferences that decides when the interstitial
 * ad is shown.
 */
package com.eldetix.move.sd.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.eldetix.move.sd.data.TaskKillAppData;
import com.eldetix.move.sd.storage.Preferences;

class KillProcessesTask extends AsyncTask {
    final MemoryCleanActivity activity;
    KillProcessesTask(MemoryCleanActivity memoryCleanActivity) {
        this.activity = memoryCleanActivity;
    }

    protected Void killProcesses(Void... params) {
        for (int i = 0; i < activity.topApps.size(); i++) {
            ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(((TaskKillAppData) activity.topApps.get(i)).packageName);
        }
        return null;
    }

    protected void onPreExecute() {
        Message message = new Message();
        message.what = 5;
        // arg1 -1 is not 1, so MemoryCleanHandler switches the loading state off rather than on.
        message.arg1 = -1;
        activity.handler.sendMessage(message);
    }

    protected void onRefreshFinished(Void result) {
        int refreshCount = Preferences.getInt(activity.getApplicationContext(), "refresh_count", 0);
        // After more than five refreshes, show the interstitial and start counting again
        if (refreshCount > 5) {
            if (activity.interstitialAd.isLoaded()) {
                activity.interstitialAd.show();
            }
            // Example: a stored count of 6 shows the ad if it has loaded, resets the count to 0
            // and stores 1. A stored count of 3 stores 4.
            refreshCount = 0;
        }
        activity.loadTopApps();
        Preferences.putInt(activity.getApplicationContext(), "refresh_count", refreshCount + 1);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return killProcesses((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onRefreshFinished((Void) result);
    }
}
