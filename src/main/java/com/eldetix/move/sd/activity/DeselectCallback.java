/*
 * Dismiss listener that clears the selected state of its ImageView, so an icon highlighted while a
 * popup is open returns to its normal look once the popup closes.
 */
package com.eldetix.move.sd.activity;

import android.widget.ImageView;

import com.eldetix.move.sd.view.DismissListener;

class DeselectCallback implements DismissListener {
    final MobBackupActivity activity;
    private final ImageView icon;
    DeselectCallback(MobBackupActivity mobBackupActivity, ImageView imageView) {
        this.activity = mobBackupActivity;
        this.icon = imageView;
    }

    public void onDismissed() {
        this.icon.setSelected(false);
    }
}
