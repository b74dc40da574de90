package com.eldetix.move.sd.activity;

import com.google.android.gms.ads.AdListener;

class MemoryCleanAdListener extends AdListener {
    final MemoryCleanActivity activity;
    MemoryCleanAdListener(MemoryCleanActivity memoryCleanActivity) {
        this.activity = memoryCleanActivity;
    }

    /**
     * Each call to onAdClosed asks the activity to load an ad again.
     */
    public void onAdClosed() {
        activity.loadAd();
    }
}
