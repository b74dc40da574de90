/*
 * Keeps MobBackupActivity's list adapter in step with the shared app cache. Loaded app lists
 * arrive as 1007 or 1008; each is stored in the cache and followed by a refill through message 1.
 * Message 1007 also starts the two background updaters, which are given this same handler.
 * SelectionListener sends 1004 after sorting to refill the list and recompute usedSize. While
 * MobBackupActivity.isResumed is false every message is dropped, and dropped messages are not
 * replayed.
 */
package com.eldetix.move.sd.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.data.AppItem;

import java.util.ArrayList;

class MobBackupHandler extends Handler {
    final MobBackupActivity activity;
    MobBackupHandler(MobBackupActivity mobBackupActivity) {
        this.activity = mobBackupActivity;
    }

    // 1: refill the list; 1004/1005: refill and total the sizes; 1006: refresh;
    // 1007/1008: items loaded
    public void handleMessage(Message message) {
        if (MobBackupActivity.isResumed) {
            AppItem app;
            switch (message.what) {
                case 1:
                    ArrayAdapter arrayAdapter = (ArrayAdapter) activity.listView.getAdapter();
                    // Notifications are paused during clear and add, so the list redraws once at
                    // the final notifyDataSetChanged instead of on every change.
                    arrayAdapter.setNotifyOnChange(false);
                    arrayAdapter.clear();
                    // The copy runs under the cache's monitor, so other code that also
                    // synchronizes on the cache cannot change apps mid-copy.
                    synchronized (activity.cache) {
                        ArrayList items = activity.cache.apps;
                        for (int i = 0; i < items.size(); i++) {
                            app = (AppItem) items.get(i);
                            arrayAdapter.add(app);
                        }
                    }
                    arrayAdapter.notifyDataSetChanged();
                    break;
                case 1004:
                case 1005:
                    try {
                        arrayAdapter = (ArrayAdapter) activity.listView.getAdapter();
                        // Only arg1 1 rebuilds the rows and the total; any other arg1 just redraws
                        // the current rows. Example: app sizes 10 and 20 give usedSize 30.
                        if (message.arg1 == 1) {
                            long usedSize = 0;
                            arrayAdapter.setNotifyOnChange(false);
                            arrayAdapter.clear();
                            synchronized (activity.cache) {
                                ArrayList items = activity.cache.apps;
                                for (int i = 0; i < items.size(); i++) {
                                    app = (AppItem) items.get(i);
                                    arrayAdapter.add(app);
                                    usedSize += app.size;
                                }
                                activity.usedSize = usedSize;
                            }
                        }
                        arrayAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1006:
                    try {
                        ((ArrayAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    break;
                case 1007:
                    activity.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    activity.cache.updateApps((ArrayList) message.obj);
                    // sendEmptyMessage queues the refill, so it runs after this case returns, and
                    // only if the activity is still resumed at that point.
                    activity.handler.sendEmptyMessage(1);
                    activity.loadTask = new BackupSizeUpdater(activity, activity.cache, activity.handler);
                    activity.loadTask.start();
                    activity.sizeTask = new BackupResourceUpdater(activity, activity.cache, activity.handler);
                    activity.sizeTask.start();
                    break;
                case 1008:
                    activity.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    // This path alone sets the empty view, so an empty result shows
                    // list_view_empty instead of a blank list.
                    activity.listView.setEmptyView(activity.findViewById(R.id.list_view_empty));
                    activity.cache.updateApps((ArrayList) message.obj);
                    activity.handler.sendEmptyMessage(1);
                    break;
                default:
            }
        }

    }
}
