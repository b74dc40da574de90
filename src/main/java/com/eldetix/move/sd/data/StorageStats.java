package com.eldetix.move.sd.data;

/**
 * Space figures for the volume at path, in bytes as the field names say.
 */
public class StorageStats {
    public String path;
    public long totalBytes;
    public long usedBytes;
    public long freeBytes;
    public long availableBytes;
}
