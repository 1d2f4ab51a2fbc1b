/*
 * Holds one place's display and lookup data for the nearby-places list. The adapter stores lists
 * of these objects as JSON through Gson, which writes and restores its fields.
 */
package com.callelin.routefinder.nearest_places.model;

public class NearbyPlace {


    public Double latitude;
    public Double longitude;
    public String photoUrl;
    public String name;
    public String address;
    /**
     * Kept as text; the adapter parses it as a float to choose driving or walking.
     */
    public String distance;
    public String openingHours;
    public String placeId;
    public String reference;
    public String iconUrl;
    public boolean favourite;

    /**
     * Only the display fields and reference are set here. placeId, the coordinates and the URLs
     * stay null until their setters run, and favourite starts false.
     */
    public NearbyPlace(String name, String address, String distance, String openingHours,String reference) {
        this.name = name;
        this.address = address;
        this.distance = distance;
        this.openingHours = openingHours;
        this.reference = reference;
    }


    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
