/*
 * Mutable pair of free and total byte counts, both starting at zero.
 */
package com.eldetix.move.sd.activity;

class MemoryStats {
    public long freeBytes = 0;
    public long totalBytes = 0;
}
