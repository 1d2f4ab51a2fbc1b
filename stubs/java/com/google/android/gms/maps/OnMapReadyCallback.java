// Stand-in for the Google Maps SDK's OnMapReadyCallback: the stand-in SupportMapFragment calls it on the main looper.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
