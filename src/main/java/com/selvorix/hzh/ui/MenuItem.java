/*
 * Holds an entry's id, title and icon, set once by the constructor; PopupMenuForSearch shows the
 * title and icon and hands back the whole item.
 */
package com.selvorix.hzh.ui;

import android.graphics.drawable.Drawable;

/**
 * An entry of PopupMenuForSearch.
 */
public class MenuItem {
    private int itemId;
    private String title;
    private Drawable icon;

    public MenuItem(int itemId, String title, Drawable icon) {
        this.itemId = itemId;
        this.title = title;
        this.icon = icon;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
