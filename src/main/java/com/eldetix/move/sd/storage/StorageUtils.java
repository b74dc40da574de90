/*
 * Lists mounted storage volumes by scanning /proc/mounts and builds StorageVolume entries with
 * formatted total and free sizes. The primary external storage, when found or reported mounted,
 * goes at index 0. Other vold block devices follow, with ids counting up from 1. formatSize
 * renders the byte counts in binary units.
 */
package com.eldetix.move.sd.storage;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class StorageUtils {

	private static final String TAG = "StorageUtils";

	public static List getStorageVolumes() {
		List volList = new ArrayList();
		String extStorage = Environment.getExternalStorageDirectory().getPath();
		// Holds the negation of isExternalStorageRemovable and is passed only for the primary
		// volume; other volumes get false in that position.
		boolean extStorageRemovable = !Environment.isExternalStorageRemovable();
		String state = Environment.getExternalStorageState();
		boolean extStorageMounted = state.equals(Environment.MEDIA_MOUNTED)
				|| state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		boolean extStorageReadonly = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED_READ_ONLY);

		BufferedReader br = null;
		try {
			HashSet set = new HashSet();
			br = new BufferedReader(new FileReader("/proc/mounts"));
			Log.d(TAG, "/proc/mounts");
			int vold_Id = 1;
			String line;
			while ((line = br.readLine()) != null) {
				Log.d(TAG, line);
				// Only vfat lines or lines mentioning /mnt are parsed. The second field is the
				// mount point, and set keeps each mount point from being added twice.
				if (line.contains("vfat") || line.contains("/mnt")) {
					StringTokenizer tokens = new StringTokenizer(line, " ");
					tokens.nextToken(); // device
					String device = tokens.nextToken(); // mount point
					if (set.contains(device))
						continue;
					tokens.nextToken(); // file system
					// The fourth field is the option list; an ro option marks the volume
					// read-only.
					List flags = Arrays.asList(tokens.nextToken().split(",")); // flags
					boolean readonly = flags.contains("ro");

					if (device.equals(extStorage)) {
						set.add(extStorage);
						volList.add(0,
								new StorageVolume(extStorage, extStorageRemovable,
										readonly, -1, getTotalSize(extStorage),getAvailableSize(extStorage)));
					} else if (line.contains("/dev/block/vold")) {
						// Secure, asec, obb, device-mapper and tmpfs mounts are skipped even when
						// they come from vold.
						if (!line.contains("/mnt/secure")
								&& !line.contains("/mnt/asec")
								&& !line.contains("/mnt/obb")
								&& !line.contains("/dev/mapper")
								&& !line.contains("tmpfs")) {
							set.add(device);
							volList.add(new StorageVolume(device, false, readonly,
									vold_Id++,getTotalSize(device),getAvailableSize(device)));
						}
					}

				}
			}

			// Primary external storage is mounted but was not listed in /proc/mounts
			if (!set.contains(extStorage) && extStorageMounted) {
				// Inserted at index 0 so the primary storage is first even when /proc/mounts does
				// not list it.
				volList.add(0, new StorageVolume(extStorage, extStorageRemovable,
						extStorageReadonly, -1, getTotalSize(extStorage),getAvailableSize(extStorage)));
			}
		} catch (FileNotFoundException e) {
			// If /proc/mounts cannot be read, the list is returned with whatever was gathered,
			// possibly empty.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return volList;
	}
	
	private static String getTotalSize(String path){
		// A StatFs failure leaves an empty string rather than throwing.
		String totalSize="";
		try{
			StatFs statFs = new StatFs(path);
			long blockSize = statFs.getBlockSize();
			long blockCount = statFs.getBlockCount();
			long availableSize = blockSize * blockCount;
			totalSize = formatSize(availableSize);
		}catch(Exception e){
			Log.d("StorageUtils", "Error: "+e.getMessage());
		}
		
		return totalSize;
	}
	
	private static String getAvailableSize(String path){
		String availableSize="";
		try{
			StatFs statFs = new StatFs(path);
			long blockSize = statFs.getBlockSize();
			@SuppressWarnings("deprecation")
			long blockCount = statFs.getAvailableBlocks();
			// Counts blocks available to applications, which can be fewer than the file system's
			// free blocks.
			long size = blockSize * blockCount;
			availableSize = formatSize(size);
		}catch(Exception e){
			Log.d("StorageUtils", "Error: "+e.getMessage());
		}
		
		return availableSize;
	}
	
	public static String formatSize(long bytes) {
	    if (bytes < 1024)
	        return bytes + " B";
	    // exp is the largest power of 1024 not above bytes. For example, 1536 gives exp 1, suffix
	    // K and 1.50 KB. Anything under 1024, including 0 or a negative value, prints as plain B.
	    int exp = (int) (Math.log(bytes) / Math.log(1024));
	    String sizeSuffix = "KMGTPE".charAt(exp-1) + "";
	    return String.format("%.2f %sB", bytes / Math.pow(1024, exp),sizeSuffix);
	}

}
