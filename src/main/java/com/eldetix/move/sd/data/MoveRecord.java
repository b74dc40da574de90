package com.eldetix.move.sd.data;

/**
 * Details of one installed package: its sizes in bytes, the total also as text, its install time
 * and whether it is installed in internal storage.
 */
public class MoveRecord {
    public String packageName;
    public String sizeText;
    public long installTime;
    public boolean internal;
    public long appSize;
    public long dataSize;
}
