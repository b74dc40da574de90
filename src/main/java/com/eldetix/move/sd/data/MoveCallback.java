/*
 * Lets a caller hear when moving starts or stops, and when the work is finished.
 */
package com.eldetix.move.sd.data;

public interface MoveCallback {
    void onStateChanged(boolean isMoving);
    void onFinished();
}
