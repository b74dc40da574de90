package com.eldetix.move.sd.storage;

/**
 * One mounted volume as StorageUtils lists it; the sizes are formatted text.
 */
public class StorageVolume {
	public final String path;
	public final boolean removable;
	public final boolean readonly;
	public final int id;
	public final String totalSize;
	public final String availableSize;

	public StorageVolume(String path, boolean removable, boolean readonly, int id, String totalSize,
			String availableSize) {
		this.path = path;
		this.removable = removable;
		this.readonly = readonly;
		this.id = id;
		this.totalSize = totalSize;
		this.availableSize = availableSize;
	}
}
