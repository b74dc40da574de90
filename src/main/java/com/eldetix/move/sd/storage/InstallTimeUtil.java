/*
 * Gives a package's first install time in milliseconds since the epoch. It falls back to the
 * current time when that value cannot be read.
 */
package com.eldetix.move.sd.storage;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;

public class InstallTimeUtil {
	

    public static long getInstallTime(PackageManager packageManager,String packageName) {
        return firstNonNull(getFirstInstallDate(packageManager,packageName), new Date()).getTime();
    }
    
    private static Date getFirstInstallDate(PackageManager packageManager,String packageName) {
        Date date = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);                
            // The field is read by reflection, so where it is absent, NoSuchFieldException leaves
            // date null.
            long firstInstallTime = PackageInfo.class.getField("firstInstallTime").getLong(packageInfo);
            date = new Date(firstInstallTime);            
            return date;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        }
        return date;
    }
    
    /**
     * Returns the first non-null argument in order, or null when all are null.
     */
    private static Date firstNonNull(Date... dates) {
        for (Date date : dates) {
            if (date != null) {
                return date;
            }
        }
        return null;
    }

}
