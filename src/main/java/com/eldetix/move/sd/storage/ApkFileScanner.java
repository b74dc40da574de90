/*
 * Lists the APK files in a folder by running ls and returns a map from each file name, without its
 * extension, to itself. The map is a field that is cleared at the start of each scan, so every
 * call returns the same map object.
 */
package com.eldetix.move.sd.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ApkFileScanner {
	
	protected long lastScanTime = 0L;
	HashMap apkNames = new HashMap();

	public Map scanApkFiles(String appDir){

		apkNames.clear();
		lastScanTime = 0L;
		
		Process process = null;
		try {
			String cmd = "ls -a -R "+appDir;
			process = Runtime.getRuntime().exec(cmd);
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		try {
			while (((line = br.readLine()) != null)) {
				
				// Each output line is treated as a name inside appDir, which needs a trailing
				// separator. Lines that do not name a file there are ignored.
				String fullPath = appDir+line;
				File file = new File(fullPath);
				if(file.isFile()){
					int index = -1;
					String ext = null;
					try{
					index = line.lastIndexOf(".");
					// For example, "com.example.app.apk" gives the extension apk and the key
					// "com.example.app"; the extension check ignores case.
					ext = line.substring(index + 1);
					if("apk".equalsIgnoreCase(ext)){
						
						
					try{
						line = line.substring(0, index);
						apkNames.put(line, line);
					}catch(Exception ex){}
					}
					}catch(Exception ee){}
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// also closes the reader's stream
			process.destroy();
		}
		
		return apkNames;
	}
	
}
