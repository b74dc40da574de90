package com.eldetix.move.sd.activity;

import android.view.View;
import android.widget.ImageView;

import com.eldetix.move.sd.view.ActionPopup;

class SelectClickListener2 implements View.OnClickListener {
    final MobBackupActivity activity;
    private final ImageView indicator;
    private final ActionPopup itemView;
    SelectClickListener2(MobBackupActivity mobBackupActivity, ImageView imageView, ActionPopup itemPop) {
        this.activity = mobBackupActivity;
        this.indicator = imageView;
        this.itemView = itemPop;
    }

    public void onClick(View view) {
        // The indicator is marked selected before the popup opens, anchored at the clicked view.
        // It stays selected until something clears it.
        this.indicator.setSelected(true);
        this.itemView.show(view);
    }
}
