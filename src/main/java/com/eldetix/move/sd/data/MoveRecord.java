package com.eldetix.move.sd.data;

/**
 * One entry per file; moved tells whether it has been moved.
 */
public class MoveRecord {
    public String name;
    public String filePath;
    public long size;
    public boolean moved;
    public long startTime;
    public long endTime;
}
