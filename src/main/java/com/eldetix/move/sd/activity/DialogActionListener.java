/*
 * Handles sort choices from the popup. Item id 2 sorts the cached apps by size, largest first, and
 * id 1 sorts them by name, A to Z. Each then posts 204 with arg1 1 so MoveToSdHandler rebuilds the
 * adapter from the cache. Other ids are ignored.
 */
package com.eldetix.move.sd.activity;

import com.eldetix.move.sd.view.ActionPopup;
import com.eldetix.move.sd.view.ItemClickListener;

class DialogActionListener implements ItemClickListener {
	final MoveToSdActivity activity;

	DialogActionListener(MoveToSdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(ActionPopup dialog, int index, int id) {
		if (id == 2) {
			// sort by size, descending
			activity.appCache.sortBy(1, -1);
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(204, 1, 0));
		} else if (id == 1) {
			// sort by name, ascending
			activity.appCache.sortBy(0, 1);
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(204, 1, 0));
		}

	}
}
