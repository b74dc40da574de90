package com.eldetix.move.sd.activity;

import android.content.Intent;

import com.eldetix.move.sd.service.DisclaimerService;

import java.util.TimerTask;

/**
 * When the timer fires, starts DisclaimerService with the move balloon, with the application
 * context.
 */
class DisclaimerStarter extends TimerTask {
	final MoveToSdActivity activity;

	DisclaimerStarter(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startService(new Intent(activity.getApplicationContext(), DisclaimerService.class).setAction("ACTION_MOVE"));
	}
}
