package com.eldetix.move.sd;

import android.app.Application;

import java.util.List;

public class App2SDApplication extends Application {

	/**
	 * Running apps handed from MemoryCleanActivity to ActivityRunningTaskList.
	 */
	public static List tasks;
}
