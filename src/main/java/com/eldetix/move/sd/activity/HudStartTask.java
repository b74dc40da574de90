/*
 * Timer task that starts HudService through the activity of its owning ClearDataClickListener,
 * using the application context. It runs on the Timer's thread.
 */
package com.eldetix.move.sd.activity;

import android.content.Intent;

import com.eldetix.move.sd.service.HudService;

import java.util.TimerTask;

class HudStartTask extends TimerTask {
    final ClearDataClickListener owner;
    HudStartTask(ClearDataClickListener clearDataClickListener) {
        this.owner = clearDataClickListener;
    }

    public void run() {
        this.owner.activity.startService(new Intent(this.owner.activity.getApplicationContext(), HudService.class));
    }
}
