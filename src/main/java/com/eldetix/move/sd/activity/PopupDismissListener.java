/*
 * When its popup is dismissed, unbinds the views under the stored anchor through
 * ViewUtils.unbindViews. The anchor must be a ViewGroup, or the cast throws ClassCastException.
 */
package com.eldetix.move.sd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.eldetix.move.sd.storage.ViewUtils;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final AppManagerActivity activity;
    private final View anchorView;
    PopupDismissListener(AppManagerActivity appManagerActivity, View view) {
        this.activity = appManagerActivity;
        this.anchorView = view;
    }

    public void onDismiss() {
        ViewUtils.unbindViews((ViewGroup) this.anchorView);
    }
}
