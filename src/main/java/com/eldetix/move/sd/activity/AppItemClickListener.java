package com.eldetix.move.sd.activity;

import android.view.View;
import android.widget.AdapterView;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    final AppManagerActivity activity;
    AppItemClickListener(AppManagerActivity appManagerActivity) {
        this.activity = appManagerActivity;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The position indexes activity.apps directly, so that list must stay in the same order as
        // the rows shown.
        activity.showDetailPopup(view, (AppInfo) activity.apps.get(position));
    }
}
