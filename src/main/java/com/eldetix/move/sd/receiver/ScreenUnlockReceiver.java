/*
 * A broadcast receiver whose onReceive does nothing with the intent it gets. Its public
 * no-argument constructor lets the system create it.
 */
package com.eldetix.move.sd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenUnlockReceiver extends BroadcastReceiver {


    public ScreenUnlockReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
    }


}
