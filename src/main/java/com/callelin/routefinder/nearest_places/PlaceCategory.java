/*
 * Pairs a drawable resource id with a text label, both set once in the constructor and exposed
 * only through getters.
 */
package com.callelin.routefinder.nearest_places;

public class PlaceCategory {

    private int iconResId;
    private String label;

    public PlaceCategory(int iconResId, String label) {
        this.iconResId = iconResId;
        this.label = label;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLabel() {
        return label;
    }
}
