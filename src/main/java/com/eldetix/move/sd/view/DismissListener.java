package com.eldetix.move.sd.view;

/**
 * Told by ActionPopup when an item is clicked or its menu is closed.
 */
public interface DismissListener {
    void onDismissed();
}
