package com.eldetix.move.sd.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SystemAppUtils {

	/**
	 * True when this app itself is installed as a system app.
	 */
	public static boolean isSystemApp(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}
}
