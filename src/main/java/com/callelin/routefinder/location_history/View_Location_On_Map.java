/*
 * Shows one saved location on a map. onCreate decodes the coordinate from the "latlng" extra,
 * which holds Gson JSON, takes the "address" extra, and then asks the map fragment for its map.
 * onMapReady places a marker at that point and moves the camera there. Both fields are assigned
 * before getMapAsync is called, so they are set by the time the callback runs.
 */
package com.callelin.routefinder.location_history;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.liveroutefinder.number.tracker.and.compass.R;

public class View_Location_On_Map extends AppCompatActivity implements com.google.android.gms.maps.OnMapReadyCallback{

    LatLng location;
    String address;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MarkerOptions markerOptions = new MarkerOptions();
        // The marker is titled with the address and cannot be dragged. The camera is then set on
        // the same point at zoom 14 with a 30 degree tilt.
        markerOptions.position(location);
        markerOptions.draggable(false);
        markerOptions.title(address);
        googleMap.addMarker(markerOptions);

        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().zoom(14F).target(location).tilt(30F).build()));
    }

    void applyStatusBarStyle() {


        // The status bar color calls need API 21, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(android.support.v4.app.ActivityCompat.getColor(this, R.color.dark_blue));

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view__location__on__map);
        applyStatusBarStyle();

        Intent intent = getIntent();
        String jsonLatLng = intent.getStringExtra("latlng");
        com.google.gson.Gson gson = new com.google.gson.Gson();
        location = gson.fromJson(jsonLatLng, LatLng.class);
        address = intent.getStringExtra("address");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }
}
