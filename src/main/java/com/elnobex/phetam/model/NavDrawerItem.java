/*
 * Holds a drawer row's title and icon resource id, fixed at construction because there are no
 * setters; the getters return them as given.
 */
package com.elnobex.phetam.model;

/**
 * One row of the navigation drawer: its title and the drawable resource id of its icon.
 */
public class NavDrawerItem {

    private String title;
    private int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIcon() {
        return this.icon;
    }
}
