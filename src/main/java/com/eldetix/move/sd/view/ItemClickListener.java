package com.eldetix.move.sd.view;

/**
 * Gets the popup, the row's position among its ActionItems and the item's id.
 */
public interface ItemClickListener {
    void onItemClick(ActionPopup source, int pos, int actionID);
}
