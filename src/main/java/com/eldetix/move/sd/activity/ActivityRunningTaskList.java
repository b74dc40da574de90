/*
 * Shows the shared App2SDApplication.tasks list of running apps and lets the user kill the
 * background processes of the checked ones. onCreate binds that list to a TaskListAdapter, and
 * cleanMemory walks the same list object, removing each entry it kills and then refreshing the
 * adapter.
 */
package com.eldetix.move.sd.activity;

import android.app.ActivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.eldetix.move.sd.App2SDApplication;
import com.eldetix.move.sd.R;
import com.eldetix.move.sd.adapter.TaskListAdapter;
import com.eldetix.move.sd.data.TaskKillAppData;

import java.util.Iterator;
import java.util.List;

public class ActivityRunningTaskList extends FragmentActivity {

	private TaskListAdapter adapter;
	private List tasks;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskkil_list_activity_layout);
		adapter = new TaskListAdapter(this);
		listView = (ListView) findViewById(R.id.app_list_view);
		// The field holds the same list object as the static field, so the removals in cleanMemory
		// also change App2SDApplication.tasks.
		tasks = App2SDApplication.tasks;
		// With no shared list, the adapter is attached without being given any items.
		if (tasks == null) {
			refreshTasks();
			Log.d("RunningTaskList", "list is empty");
		} else {
			adapter.setItems(tasks);
		}
		listView.setAdapter(adapter);
	}

	private void refreshTasks() {

	}

	public void onClickCleanMemory(View view) {
		cleanMemory();
	}

	/**
	 * Kills the background processes of the checked apps and drops them from the list. With no
	 * list there is nothing to kill.
	 */
	private void cleanMemory() {
		if (tasks == null) {
			return;
		}
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
			TaskKillAppData app = (TaskKillAppData) iterator.next();
			if (app.selected) {
				activityManager.killBackgroundProcesses(app.packageName);
				// Removing through the iterator keeps the loop valid, whereas tasks.remove inside
				// this loop would throw ConcurrentModificationException for standard lists.
				iterator.remove();
			}
		}
		// Without this call the ListView would keep showing the removed rows.
		adapter.notifyDataSetChanged();
	}
}
