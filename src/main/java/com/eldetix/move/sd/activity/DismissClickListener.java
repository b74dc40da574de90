/*
 * Click handler that closes the app manager's detail popup; activity.detailPopup must already be
 * set when the click arrives.
 */
package com.eldetix.move.sd.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AppManagerActivity activity;
    DismissClickListener(AppManagerActivity appManagerActivity) {
        this.activity = appManagerActivity;
    }

    public void onClick(View view) {
        this.activity.detailPopup.dismiss();
    }
}
