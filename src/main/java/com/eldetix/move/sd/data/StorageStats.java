package com.eldetix.move.sd.data;

/**
 * Sizes of one package in bytes, the total as appSize, and its install time.
 */
public class StorageStats {
    public String packageName;
    public long cacheSize;
    public long dataSize;
    public long appSize;
    public long installTime;
}
