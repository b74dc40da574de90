/*
 * Handles MemoryCleanActivity's messages. Message 5 sets the loading state, which is true only
 * when arg1 is 1, and message 2 passes a Long byte total to updateMemoryUi. Other codes are
 * ignored.
 */
package com.eldetix.move.sd.activity;

import android.os.Handler;
import android.os.Message;

class MemoryCleanHandler extends Handler {
    final MemoryCleanActivity activity;
    MemoryCleanHandler(MemoryCleanActivity memoryCleanActivity) {
        this.activity = memoryCleanActivity;
    }

    public void handleMessage(Message message) {
        if (message.what == 5) {
            activity.setLoading(message.arg1 == 1);
        }
        if (message.what == 2) {
            activity.updateMemoryUi((Long) message.obj);
        }
    }
}
