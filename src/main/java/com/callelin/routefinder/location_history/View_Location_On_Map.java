package com.callelin.routefinder.location_history;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.e;
import android.view.WindowManager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.d;
import com.liveroutefinder.number.tracker.and.compass.R;

/**
 * Shows one history entry on a map with its address as the marker title.
 */
public class View_Location_On_Map extends e implements com.google.android.gms.maps.e{

    LatLng location;
    String address;

    /**
     * Uses location and address, which onCreate sets before passing this object to the map
     * fragment.
     */
    @Override
    public void a(c googleMap) {
        d markerOptions = new d();
        markerOptions.a(location);
        markerOptions.a(false);
        markerOptions.a(address);
        googleMap.a(markerOptions);

        googleMap.a(com.google.android.gms.maps.b_2.a(new CameraPosition.a_2().a(14F).a(location).b(30F).a()));
    }

    void applyStatusBarStyle() {


        // Changing the status bar colour needs API 21. The translucent flag is cleared and bar
        // backgrounds enabled so the colour is actually drawn.
        if (Build.VERSION.SDK_INT >= 21) {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(android.support.v4.app.a_2.c(this, R.color.dark_blue));

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view__location__on__map);
        applyStatusBarStyle();

        Intent intent = getIntent();
        String jsonLatLng = intent.getStringExtra("latlng");
        com.google.gson.e gson = new com.google.gson.e();
        // The "latlng" extra is the Gson JSON written by the history list.
        location = gson.a(jsonLatLng, LatLng.class);
        address = intent.getStringExtra("address");

        SupportMapFragment mapFragment = (SupportMapFragment) f().a(R.id.map);
        mapFragment.a(this);
    }
}
