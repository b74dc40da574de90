/*
 * Reports where an installed package currently sits by reading the external-storage flag in its
 * ApplicationInfo.
 */
package com.eldetix.move.sd.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppLocationUtil{
	
	public static int getInstallLocation(Context context, String packageName) {
 
		// Below API level 8, and for a package that is not found, control falls through to return
		// 1.
		if (AppLocationUtil.getSdkVersion() > 7) { // FROYO 2.2
			try {
				final ApplicationInfo pit = context.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_META_DATA);

				// 0 : installed on external storage, 1 : internal
				return ((pit.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) ? 
						0 : 
							1;
 
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return 1;
    }
	
	public static int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}

}
