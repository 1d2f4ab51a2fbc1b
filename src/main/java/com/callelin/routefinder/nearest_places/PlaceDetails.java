/*
 * Mutable holder of one place's numeric id, name, open flag and address, built either empty and
 * filled through setters or all at once through the four-argument constructor.
 */
package com.callelin.routefinder.nearest_places;

public class PlaceDetails {

    private int placeId;
    private String placeName;
    private boolean open;
    private String address;

    /**
     * Leaves placeId 0, open false and both strings null until the setters run.
     */
    public PlaceDetails() {
    }

    public PlaceDetails(int placeId, String placeName, boolean open, String address) {
        this.placeId = placeId;
        this.placeName = placeName;
        this.open = open;
        this.address = address;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isOpen() {
        return open;
    }

    public String getAddress() {
        return address;
    }
}
