/*
 * Stops the DisclaimerService given at construction on any touch of the view it is attached to. It
 * returns true, so the touch goes no further.
 */
package com.eldetix.move.sd.service;

import android.view.MotionEvent;
import android.view.View;

class DisclaimerTouchListener implements View.OnTouchListener {

    final DisclaimerService service;

    DisclaimerTouchListener(DisclaimerService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        service.stopSelf();
        return true;
    }
}
