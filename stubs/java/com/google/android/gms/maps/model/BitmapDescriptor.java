// Stand-in for the Google Maps SDK's BitmapDescriptor: the image a stand-in marker would be drawn with (a drawable id).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
