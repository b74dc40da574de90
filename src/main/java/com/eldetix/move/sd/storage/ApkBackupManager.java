/*
 * Keeps copies of installed APK files in one folder on external storage, and lists, deletes or
 * reinstalls them by package name. The constructor derives the folder chain from the storage root
 * and creates the folder. The other methods build each file path from getApkDirectory plus the
 * package name and ".apk".
 */
package com.eldetix.move.sd.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Map;

public class ApkBackupManager
{

	private final String apkFolderName = "/apk/";
	private String backupRoot = null;
	private static String storageRoot = "";
	private String markerDir = "";
	private String backupDir = "";
	private final String apkExtension = ".apk";
	/**
	 * Scans the mounted volumes as soon as this manager is built; getStorageSize reads the result
	 * of that scan.
	 */
	StorageVolumeScanner storageInfo = new StorageVolumeScanner();
	ApkFileScanner apkScanner = new ApkFileScanner();

	public ApkBackupManager(Context context)
	{
		
		// Each path builds on the one before it, so this order matters. backupRoot ends up as
		// <root>/ExampleVendorBackup/donotdelete/apps.
		storageRoot = getExternalRootPath(); 
		backupDir = storageRoot+"/"+"ExampleVendorBackup";
		markerDir = backupDir+"/"+"donotdelete";
		backupRoot = getAppsDir();

		String apkDir = getApkDirectory();
		File f = new File(apkDir);
		try{
			if(!f.exists())
			{
				f.mkdirs();
			}
		}
		catch(Exception e){}
	}
	
	public long getStorageSize(){
		return storageInfo.getFirstSecondaryVolumeSize();
	}
	
	public Map getApkMap(){
		String apkDir = getApkDirectory();
		return apkScanner.scanApkFiles(apkDir);
	}

	private String getExternalRootPath()
	{
		return Environment.getExternalStorageDirectory().getPath();
	}

	public String getAppsDir()
	{
		String appDir = this.markerDir + "/" + "apps";

		// The path is returned even when ensureDirectory creates nothing, so it may not exist yet.
		if (dirExists(appDir))
		{
				return appDir;
		}
		else
		{
			ensureDirectory(appDir);
			return appDir;
		}
	}

	private boolean dirExists(String dir)
	{
		try
		{
			File f = new File(dir);

			if (f.exists())
			{
				return true;
			}

			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private int getAvailableMegabytes()
	{
		File path = null;
		StatFs stat = null;

		path = new File(getExternalRootPath());

		stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		// Free bytes are turned into whole megabytes. For example, 200000 available blocks of 4096
		// bytes is 819200000 bytes, or 781 MB.
		return (int) ((availableBlocks * blockSize) / 1048576);
	}

	public boolean ensureDirectory(String dir)
	{
		// Below 500 MB free, nothing is created and false is returned.
		if (getAvailableMegabytes() < 500)
		{
			return false;
		}

		try
		{
			File f = new File(dir);

			if (!f.exists())
			{
				f.mkdirs();
			}

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	private String getApkDirectory(){
		// apkFolderName carries a slash on both sides, so a file name can be appended directly, as
		// in .../apps/apk/com.example.app.apk.
		return backupRoot+apkFolderName;
	}
	
	/**
	 * A copy that fails is deleted and its error thrown, so no partial backup is left or counted.
	 */
	public void copyApk(String packageName, String oldApkPath) throws IOException {
		
		try{
			String newDir = getApkDirectory();
			String newPath = newDir + packageName + apkExtension;
			File d = new File(getExternalRootPath());
			// When the root is not writable or the source APK is missing, nothing is copied and no
			// error is raised.
			if(d.canWrite()){
				File currentAPK = new File(oldApkPath);
				File newAPK = new File(newPath);
				
			    if (currentAPK.exists()) {
			        FileChannel src = null, dst = null;
			        try {
			            src = new FileInputStream(currentAPK).getChannel();
			            dst = new FileOutputStream(newAPK).getChannel();
			            dst.transferFrom(src, 0, src.size());
			        } finally {
			            // Both channels are closed here even when the transfer throws, before the
			            // outer catch runs.
			            if (src != null) src.close();
			            if (dst != null) dst.close();
			        }
			    }
			}
		}catch(Exception e){
			new File(getApkDirectory() + packageName + apkExtension).delete();
			throw e;
		}
	}
	
	public void deleteApk(String packageName){
		String oldApkPath = getApkDirectory() + packageName + apkExtension;
		new File(oldApkPath).delete();
	}
	
	public void installApk(Context context, String packageName){
		String path = getApkDirectory() + packageName + apkExtension;
		PackageUtils.installApk(context,path);
	}
}
