// Stand-in for the Google Maps SDK's Marker: a marker the stand-in GoogleMap keeps in memory; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final boolean draggable;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        draggable = options.draggable;
        title = options.title;
    }
}
