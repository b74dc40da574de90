package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.view.ActionPopup;
import com.eldetix.move.sd.view.ItemClickListener;

class SelectionListener implements ItemClickListener {
    final MobBackupActivity activity;
    SelectionListener(MobBackupActivity mobBackupActivity) {
        this.activity = mobBackupActivity;
    }

    @Override
    public void onItemClick(ActionPopup pop, int pos, int pressType) {
        // pos is ignored. Type 2 calls sortApps(1, -1) and type 1 calls sortApps(0,
        // 1). Both then send 1004 with arg1 1, so the list refills and usedSize is recomputed.
        switch (pressType) {
            case 2:
                activity.cache.sortApps(1, -1);
                activity.handler.sendMessage(activity.handler.obtainMessage(1004, 1, 0));
                break;
            case 1:
                activity.cache.sortApps(0, 1);
                activity.handler.sendMessage(activity.handler.obtainMessage(1004, 1, 0));
                break;
            default:
        }
    }
}
