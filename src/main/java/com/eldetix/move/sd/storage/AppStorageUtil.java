/*
 * Answers whether an installed package is currently on internal storage by reading the
 * external-storage flag in its ApplicationInfo.
 */
package com.eldetix.move.sd.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppStorageUtil{
	
	public static  boolean isInternalInstall(Context context, String packageName) {
 
		if (AppStorageUtil.getSdkVersion() > 7) { // FROYO 2.2
			try {
				final ApplicationInfo pit = context.getPackageManager()
						.getApplicationInfo(
								packageName,
								PackageManager.GET_META_DATA);
 
				return ((pit.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) ?false:true ;
 
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
 
		}
		// This is reached below API level 8 or when the package is not found, so both cases count
		// as internal.
		return true;
 
	}
	
	public static int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}

}
