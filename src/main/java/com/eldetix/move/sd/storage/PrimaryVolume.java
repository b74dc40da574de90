package com.eldetix.move.sd.storage;

/**
 * A volume found by StorageVolumeScanner, with its sizes in bytes; this one is primary storage.
 */
class PrimaryVolume {
	final StorageVolumeScanner scanner;
	final String path;
	final boolean readonly;
	final int number;
	final long totalSize;
	final long freeSize;

	PrimaryVolume(StorageVolumeScanner scanner, String path, boolean readonly, int number, long totalSize,
			long freeSize) {
		this.scanner = scanner;
		this.path = path;
		this.readonly = readonly;
		this.number = number;
		this.totalSize = totalSize;
		this.freeSize = freeSize;
	}
}
