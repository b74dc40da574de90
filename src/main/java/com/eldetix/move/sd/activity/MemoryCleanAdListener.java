package com.eldetix.move.sd.activity;

import com.google.android.gms.ads.a_2;

class MemoryCleanAdListener extends a_2 {
    final MemoryCleanActivity activity;
    MemoryCleanAdListener(MemoryCleanActivity memoryCleanActivity) {
        this.activity = memoryCleanActivity;
    }

    /**
     * Each call to c asks the activity to load an ad again.
     */
    public void c() {
        activity.loadAd();
    }
}
