/*
 * Main-thread handler that keeps the activity's list adapter in step with the shared AppList
 * cache. Message 207 merges a loaded app list into the cache, asks for a refill and starts the
 * size and resource updater threads. Message 208 merges an empty result, shows the empty view and
 * disables select-all without starting them. The updaters then post 204, 205 and 206, and each
 * rebuild copies the cache while holding its lock.
 */
package com.eldetix.move.sd.activity;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.eldetix.move.sd.R;
import com.eldetix.move.sd.data.AppItem;

import java.util.ArrayList;

class MoveToSdHandler extends Handler {
	final MoveToSdActivity activity;

	MoveToSdHandler(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// refill the list from the cache
		case 1: {
			ArrayAdapter<AppItem> adapter = (ArrayAdapter<AppItem>) activity.appList.getAdapter();
			// Change notifications stay off while clearing and refilling, so the list redraws only
			// once, at notifyDataSetChanged.
			adapter.setNotifyOnChange(false);
			adapter.clear();
			// The cache lock keeps merge or sortBy on another thread from changing the list during
			// the copy.
			synchronized (activity.appCache) {
				ArrayList<AppItem> listApps = activity.appCache.apps;
				final int size = listApps.size();
				for (int i = 0; i < size; i++) {
					adapter.add(listApps.get(i));
				}
			}
			adapter.notifyDataSetChanged();
			if (activity.appList.getCount() == 0) {
				Log.d(getClass().getSimpleName(), "No app in list");
			}
			break;
		}
		// sizes or labels refreshed
		case 204:
		case 205: {

			Log.d(getClass().getSimpleName(), "Handler message called MSG_REFRESH_PKG_LABEL");

			try {
				ArrayAdapter<AppItem> adapter = (ArrayAdapter<AppItem>) activity.appList.getAdapter();
				// With arg1 1, the adapter is rebuilt from the cache and the used-memory header is
				// summed again; for example, entries of 10 MB and 5 MB show 15 MB. With 0, the
				// current items are only redrawn.
				if (msg.arg1 == 1) {
					adapter.setNotifyOnChange(false);
					adapter.clear();
					long usedMemory = 0;
					synchronized (activity.appCache) {
						ArrayList<AppItem> listApps = activity.appCache.apps;
						final int size = listApps.size();

						for (int j = 0; j < size; j++) {

							AppItem appInfo = listApps.get(j);

							adapter.add(appInfo);
							usedMemory = usedMemory + appInfo.size;
						}

						activity.headerText.setText("Used Memory : " + Formatter.formatFileSize(activity, usedMemory));
					}
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
			break;
		}

		// icons refreshed
		case 206:

			try {

				Log.d(getClass().getSimpleName(), "Handler message called MSG_REFRESH_PKG_ICON");

				ArrayAdapter<AppItem> adapter = (ArrayAdapter<AppItem>) activity.appList.getAdapter();
				// Icons are set on the same AppItem objects the cache list holds, so a redraw is
				// enough.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}

			break;

		// app list loaded
		case 207: {
			activity.findViewById(R.id.select_all).setEnabled(true);
			ArrayList<AppItem> listApps = (ArrayList<AppItem>) msg.obj;
			activity.appCache.merge(listApps);

			Log.d(getClass().getSimpleName(), "Handler message called");
			activity.uiHandler.sendEmptyMessage(1);
			// Both workers start from a snapshot of the cache, so they are started only after the
			// merge above.
			activity.packageStatsLoader = new SizeUpdater(activity, activity.appCache, activity.uiHandler);
			activity.packageStatsLoader.start();
			activity.sizeHelper = new ResourceUpdater(activity, activity.appCache, activity.uiHandler);
			activity.sizeHelper.start();
			break;
		}
		// app list loaded without any app
		case 208: {
			activity.appList.setEmptyView(activity.findViewById(R.id.list_view_empty));
			ArrayList<AppItem> listApps = (ArrayList<AppItem>) msg.obj;
			activity.appCache.merge(listApps);
			Log.d(getClass().getSimpleName(), "Handler message called with no app");
			activity.headerText.setText("");
			activity.uiHandler.sendEmptyMessage(1);
			activity.findViewById(R.id.select_all).setEnabled(false);
			break;
		}
		default:
			break;
		}
	};
}
