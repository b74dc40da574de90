package com.eldetix.move.sd.storage;

/**
 * A secondary volume (an SD card) found by StorageVolumeScanner.
 */
class SecondaryVolume extends PrimaryVolume {

	SecondaryVolume(StorageVolumeScanner scanner, String path, boolean readonly, int number, long totalSize,
			long freeSize) {
		super(scanner, path, readonly, number, totalSize, freeSize);
	}
}
