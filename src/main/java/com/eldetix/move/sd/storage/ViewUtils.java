package com.eldetix.move.sd.storage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewUtils {

	/**
	 * Drops the images and backgrounds of a closed view tree, so it no longer holds them.
	 */
	public static void unbindViews(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			child.setBackground(null);
			if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
			} else if (child instanceof ViewGroup) {
				unbindViews((ViewGroup) child);
			}
		}
	}
}
