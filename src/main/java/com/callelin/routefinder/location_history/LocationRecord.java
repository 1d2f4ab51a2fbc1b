/*
 * Plain holder for one recorded position: coordinates, battery level, address, and date and time
 * strings, which Gson writes to and reads from JSON by field name. There is no equals override, so
 * list lookups on these records match by instance.
 */
package com.callelin.routefinder.location_history;

import com.google.android.gms.maps.model.LatLng;

public class LocationRecord {

    private LatLng latLng;
    private int batteryPercentage;
    private String address;
    private String date;
    private String time;


    LatLng getLatLng() {
        return latLng;
    }

    public String getAddress() { return address; }

    int getBatteryPercentage() { return batteryPercentage; }

    public String getTime() { return time; }

    String getDate() { return date; }

    void setLatLng(LatLng latLng) { this.latLng = latLng;}

    public void setAddress(String address) { this.address = address; }

    void setBatteryPercentage(int batteryPercentage) { this.batteryPercentage = batteryPercentage; }

    void setDate(String date) { this.date=date; }

    public void setTime(String time) { this.time = time; }


}
