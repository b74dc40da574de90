/*
 * Looks up an installed package's display label through PackageManager. An unknown package name
 * gives a fixed placeholder string instead of an exception.
 */
package com.eldetix.move.sd.storage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppLabelUtil {
	
	
	public static String getAppLabel(PackageManager packageManager,String packageName){
		String label;
		try {
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
			label = packageManager.getApplicationLabel(ai).toString();
		} catch (final PackageManager.NameNotFoundException e) {
			assert(false);
			label = "applicationname not defined";
		}
		
		return label;
	}
}
