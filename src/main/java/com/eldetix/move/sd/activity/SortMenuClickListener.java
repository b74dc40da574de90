/*
 * Marks its indicator image as selected and shows the action popup anchored at the clicked view.
 * The indicator stays selected until something clears it, such as a DeselectCallback on the popup.
 */
package com.eldetix.move.sd.activity;

import android.view.View;
import android.widget.ImageView;

import com.eldetix.move.sd.view.ActionPopup;

class SortMenuClickListener implements View.OnClickListener {
    final MobBackupActivity activity;
    private final ImageView indicator;
    private final ActionPopup popup;
    SortMenuClickListener(MobBackupActivity mobBackupActivity, ImageView imageView, ActionPopup popup) {
        this.activity = mobBackupActivity;
        this.indicator = imageView;
        this.popup = popup;
    }

    public void onClick(View view) {
        this.indicator.setSelected(true);
        this.popup.show(view);
    }
}
