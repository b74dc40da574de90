/*
 * Timer task that reloads the activity's top-apps list each time it fires, running on the Timer's
 * own thread.
 */
package com.eldetix.move.sd.activity;

import java.util.TimerTask;

class MemoryCleanTimerTask extends TimerTask {
    final MemoryCleanActivity activity;
    MemoryCleanTimerTask(MemoryCleanActivity memoryCleanActivity) {
        this.activity = memoryCleanActivity;
    }

    public void run() {
        activity.loadTopApps();
    }
}
