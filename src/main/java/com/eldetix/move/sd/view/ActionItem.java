/*
 * Holds the id, title and icon for one row of an ActionPopup. ActionPopup hides the icon or title
 * view when either is null.
 */
package com.eldetix.move.sd.view;

import android.graphics.drawable.Drawable;

public class ActionItem {
    private Drawable icon;
    private String title;
    private boolean selected;
    /**
     * -1 marks an item built without an id. ActionPopup passes this value to the item listener on
     * click.
     */
    private int id = -1;


    public ActionItem(int actionId, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.id = actionId;
    }

    public ActionItem() {
        this(-1, null, null);
    }

    public String getTitle() {
        return this.title;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public int getId() {
        return this.id;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
