package com.eldetix.move.sd.adapter;

/**
 * Told the number of checked rows whenever it changes.
 */
public interface AppCountListener {
	void onCountChanged(int count);
}
