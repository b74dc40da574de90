/*
 * A broadcast receiver whose onReceive ignores every intent. Its public no-argument constructor
 * lets the system create it.
 */
package com.eldetix.move.sd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenOffReceiver extends BroadcastReceiver {
    public ScreenOffReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
