package com.eldetix.move.sd.view;

import android.view.View;

class ActionItemClickListener implements View.OnClickListener {
    private final int position;
    final ActionPopup popup;
    private final int actionId;


    ActionItemClickListener(ActionPopup popup, int position, int actionId) {
        this.popup = popup;
        this.position = position;
        this.actionId = actionId;

    }

    @Override
    public void onClick(View v) {
        // The dismiss callback runs here, with or without an item listener, since the later
        // dismiss skips it because dismissedByItem is true.
        if (this.popup.itemListener != null) {
            this.popup.itemListener.onItemClick(this.popup, this.position, actionId);
        }
        if (this.popup.dismissListener != null) {
            this.popup.dismissListener.onDismissed();
        }
        // A selected item leaves the popup open; otherwise the flag is set before dismiss so that
        // onDismiss does not report the dismissal twice.
        if (!this.popup.getAction(this.position).isSelected()) {
            popup.dismissedByItem = true;
            popup.dismiss();
        }
    }
}
