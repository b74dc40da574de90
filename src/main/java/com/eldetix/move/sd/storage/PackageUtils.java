/*
 * Groups package operations. uninstall runs pm uninstall through ShellUtils and maps the shell
 * output to a status code. getPackageSizeInfo asks the package manager for sizes by reflection,
 * then blocks on the static statsPending flag until PackageStatsCallback clears it. getAppInfo
 * turns those sizes into a MoveRecord, and installApk hands an APK file to the system installer.
 */
package com.eldetix.move.sd.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.net.Uri;
import android.text.format.Formatter;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class PackageUtils {

	public static int uninstall(Context context, String packageName) {

		// A null or empty name returns 103 and starts no shell.
		if (packageName == null || packageName.length() == 0) {

			return 103;
		}
		// Quote the package name so the shell treats it as a single argument
		CommandResult result = ShellUtils.runCommand(
				"LD_LIBRARY_PATH=/vendor/lib:/system/lib pm uninstall "
						+ "'" + packageName.replace("'", "'\\''") + "'",
				!SystemAppUtils.isSystemApp(context));
		// The command above runs under su when the app is not a system app. Output containing
		// Success or success gives 100. Otherwise an error mentioning Permission denied gives 101,
		// and any other error, or none at all, gives 102.
		int returnCode = 101;
		if (result.output != null
				&& (result.output.contains("Success")||result.output.contains("success"))) {
			returnCode = 100;

		} else {
			if (result.error == null) {

				returnCode = 102;
			} else {
				if (result.error.contains("Permission denied")) {

					returnCode = 101;
				} else {

					returnCode = 102;
				}
			}
		}

		return returnCode;
	}

	// Sizes last reported by the package stats callback
	static long lastCacheSize;
	static long lastAppSize;

	/**
	 * One flag shared by every size query: it is set before a request and cleared by the callback
	 * or on failure, so overlapping calls all use it.
	 */
	static AtomicBoolean statsPending = new AtomicBoolean(true);

	public static com.eldetix.move.sd.data.MoveRecord getAppInfo(Context context,
			String packageName) {
		com.eldetix.move.sd.data.StorageStats sizeInfo = getPackageSizeInfo(
				context, packageName);
		com.eldetix.move.sd.data.MoveRecord record = new com.eldetix.move.sd.data.MoveRecord();
		record.appSize = sizeInfo.appSize;
		// Formatter.formatFileSize turns the byte count into a readable localized string.
		record.sizeText = Formatter.formatFileSize(context, record.appSize);
		record.installTime = sizeInfo.installTime;
		record.dataSize = sizeInfo.dataSize;
		record.internal = AppStorageUtil.isInternalInstall(context, packageName);
		record.packageName = packageName;
		return record;
	}

	public static com.eldetix.move.sd.data.StorageStats getPackageSizeInfo(
			Context context, String packageName) {

		// Set before the request is sent, so a callback that arrives early cannot clear the flag
		// before it is set and leave the loop spinning.
		statsPending.set(true);
		final com.eldetix.move.sd.data.StorageStats sizeInfo = new com.eldetix.move.sd.data.StorageStats();

		try {
			@SuppressWarnings("rawtypes")
			Class[] typeArgs = new Class[2];
			typeArgs[0] = String.class;
			typeArgs[1] = IPackageStatsObserver.class;

			// Looked up by reflection on the PackageManager's runtime class with a (String,
			// IPackageStatsObserver) signature. If the lookup or the call throws, the catch zeroes
			// the sizes.
			java.lang.reflect.Method method = context.getPackageManager()
					.getClass()
					.getMethod("getPackageSizeInfo", typeArgs);

			Object[] valueArgs = new Object[2];
			valueArgs[0] = packageName;

			valueArgs[1] = new PackageStatsCallback(sizeInfo);
			method.invoke(context.getPackageManager(), valueArgs);

		} catch (Exception e) {
			sizeInfo.cacheSize = 0;
			sizeInfo.appSize = 0;
			sizeInfo.packageName = packageName;
			// No callback will come, so do not wait for it
			statsPending.set(false);
		}

		// Read while the callback may still be pending, before the wait below.
		sizeInfo.installTime = InstallTimeUtil.getInstallTime(
				context.getPackageManager(), packageName);

		// Wait until the stats callback has filled in the sizes
		while (statsPending.get()) {
		}

		return sizeInfo;
	}

	public static boolean installApk(Context context, String filePath) {

		boolean flag=true;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// A missing path, a directory or an empty file returns false and starts nothing.
		if (file == null || !file.exists() || !file.isFile()
				|| file.length() <= 0) {
			flag = false;
		}
		else{
		intent.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		// The context must be an Activity or this cast throws ClassCastException. A true result
		// only means the installer was launched with request code 100.
		Activity a=(Activity)context;
		a.startActivityForResult(intent, 100);
		}
		return flag;
	}
}
