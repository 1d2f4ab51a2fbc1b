/*
 * Holds one featured place type for the grid: a drawable resource id for its icon, a display name,
 * and a type string that has only a setter.
 */
package com.callelin.routefinder.nearest_places;

class FeaturedPlace {

    private int icon;
    private String name;
    private String type;

    int getIcon() {
        return icon;
    }

    void setIcon(int icon) {
        this.icon = icon;
    }

    void setType(String type) {
        this.type = type;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }
}
