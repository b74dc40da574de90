/*
 * Builds lists of storage volumes by reading the kernel mount table once, when the object is
 * constructed. scanMountPoints reads /proc/mounts line by line and puts the mount at the external
 * storage path first in volumes. It collects other vold-backed mounts into secondaryVolumes,
 * numbered from 1, with sizes from StatFs. getFirstSecondaryVolumeSize reports the total bytes of
 * the first secondary volume, or 0 if there is none.
 */
package com.eldetix.move.sd.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;

public class StorageVolumeScanner
{
	private ArrayList secondaryVolumes = new ArrayList();
	private ArrayList volumes = new ArrayList();
	
	public StorageVolumeScanner(){
		scanMountPoints();
	}
	
	  public static long getTotalSpace(File storageDirectory)
	  {
	    StatFs stat = new StatFs(storageDirectory.getPath());
	    long blockSize = stat.getBlockSize();
	    // Total size is block count times block size; for example, 1000000 blocks of 4096 bytes
	    // give 4096000000 bytes.
	    return stat.getBlockCount() * blockSize;
	  }
	  
	  public long getFirstSecondaryVolumeSize(){
		  if(secondaryVolumes.size() > 0){
			  SecondaryVolume svl = (SecondaryVolume)secondaryVolumes.get(0);
			  if(svl != null){
				  return svl.totalSize; 
			  }
		  }
		  
		  return 0;
	  }

	private void scanMountPoints() {
		final String rawExternalPath = Environment.getExternalStorageDirectory().getPath();

		String state = android.os.Environment.getExternalStorageState();
		boolean mExternalStorageAvailable = false;
		if (state.equals(android.os.Environment.MEDIA_MOUNTED) || state.equals(android.os.Environment.MEDIA_MOUNTED_READ_ONLY)) {
			// the media is mounted (read/write or read only)
			mExternalStorageAvailable = true;
		}
		
		final boolean rawExternalIsMounted = mExternalStorageAvailable;
		final boolean rawExternalIsMountedRO = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED_READ_ONLY);

	    BufferedReader br = null;
	    try {
	      HashSet mtPoint = new HashSet();
	      br = new BufferedReader(new FileReader("/proc/mounts"));
	      
	      String line;
	      int volume_num = 1;
	      while ((line = br.readLine()) != null) {
	    	  // Only lines that mention vfat or /mnt are considered.
	    	  if ((line.contains("vfat")) || (line.contains("/mnt"))) {
	    		  
	    		  StringTokenizer tokens = new StringTokenizer(line, " ");
	    		  // Fields are separated by spaces: device, mount point, file system type, then
	    		  // comma-separated options.
	    		  tokens.nextToken();
	    		  String mount_point = tokens.nextToken();
	    		  // A mount point already recorded is skipped, so a volume mounted twice is listed
	    		  // once.
	    		  if (mtPoint.contains(mount_point))
	    			  continue;  		  
	    		  
	    		  tokens.nextToken(); // file system type
	    		  // The volume counts as read-only only when one option is exactly "ro".
	    		  // "rw,nosuid" gives false, and "errors=remount-ro" would not count either.
	    		  boolean is_mounted_ro = Arrays.asList(tokens.nextToken().split(",")).contains("ro");
	    		  if (mount_point.equals(rawExternalPath)){
	    			  mtPoint.add(rawExternalPath);
	    			  volumes.add(0, new PrimaryVolume(this, rawExternalPath, is_mounted_ro , -1 , getFileSystemTotal(rawExternalPath) , getFileSystemFree(rawExternalPath))); // primary
	    		  }
	    		  else if (!line.contains("/dev/block/vold")){
	    			  // Everything else must be backed by a /dev/block/vold device. Secure, asec,
	    			  // obb, device-mapper and tmpfs mounts are then dropped.
	    			  continue;
	    		  }  
	    		  else if(line.contains("/mnt/secure") || line.contains("/mnt/asec")
					|| line.contains("/mnt/obb") || line.contains("/dev/mapper")
					|| line.contains("tmpfs")){
	    			  continue;
	    		  }
	    		  else{
	    			  mtPoint.add(mount_point);
	    			  secondaryVolumes.add(new SecondaryVolume(this, mount_point, is_mounted_ro, volume_num,  getFileSystemTotal(mount_point),
	    					  getFileSystemFree(mount_point)));
	    			  
	    			  // Secondary volumes are numbered 1, 2 and onward in mount-table order; the
	    			  // primary is given -1.
	    			  ++volume_num;
	    		  }
	    		  
	    	  }
	      }
	      // If the mount table never showed the external path but the storage state says it is
	      // mounted, the primary is still added. In that case, read-only is taken from the state.
	      if ((!mtPoint.contains(rawExternalPath)) && (rawExternalIsMounted)){
	    	  volumes.add(0, new PrimaryVolume(this, rawExternalPath, rawExternalIsMountedRO, -1, getFileSystemTotal(rawExternalPath), getFileSystemFree(rawExternalPath)));
	      }
	     
	    }
	    catch (FileNotFoundException e)
	    {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    finally
	    {
	      if (br != null)
	        try {
	          br.close();
	        } catch (IOException e)
	        {
	        }
	    }
	}
	
	private static long getFileSystemTotal(String fileDirectory)
	  {
	    long total = 0L;
	    try {
	      StatFs stat = new StatFs(fileDirectory);
	      long blockSize = stat.getBlockSize();
	      total = stat.getBlockCount() * blockSize;
	    } catch (Exception e) {
	      // A path that StatFs cannot read reports 0 bytes instead of throwing; getFileSystemFree
	      // does the same for free space.
	      total = 0L;
	    }
	    return total;
	  }

	  private static long getFileSystemFree(String fileDirectory) {
	    long free = 0L;
	    try {
	      StatFs stat = new StatFs(fileDirectory);
	      long blockSize = stat.getBlockSize();
	      free = stat.getAvailableBlocks() * blockSize;
	    } catch (Exception e) {
	      free = 0L;
	    }
	    return free;
	  }

}
