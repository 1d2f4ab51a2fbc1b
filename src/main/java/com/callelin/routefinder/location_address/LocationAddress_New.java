/*
 * Shows a Google map with the street address at its centre. onCreate builds a GoogleApiClient for
 * the location API and requests the map asynchronously. onStart connects the client and onStop
 * disconnects it. Each connection runs onConnected, which starts high-accuracy fused location
 * updates delivered to LocationUpdateCallback. onMapReady stores the map, turns on the my-location
 * layer when permission is held, and wires up the camera listeners, zoom bar and map-type tabs.
 * Permission is requested under code 888 from onConnected and 999 from onMapReady, and
 * onRequestPermissionsResult acts only on 999.
 */
package com.callelin.routefinder.location_address;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Map screen. It hides the address panel when the camera starts moving and fills it in onCameraIdle(). It
 * centres once on the first location fix, and the zoom bar and tabs drive the map.
 */
public class LocationAddress_New extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraIdleListener, OnMapReadyCallback {

    RelativeLayout addressLayout;
    TextView addressText;
    ImageView detectLocationIcon;
    VerticalSeekBar zoomBar;
    TabLayout mapTypeTabs;
    /**
     * Null until onMapReady. The location callback, the camera listeners' lookups and the
     * permission result all run on it.
     */
    GoogleMap googleMap;
    SupportMapFragment mapFragment;
    GoogleApiClient apiClient;
    /**
     * Created in onConnected. LocationUpdateCallback calls removeLocationUpdates on it, so updates
     * must come from onConnected.
     */
    FusedLocationProviderClient fusedLocationClient;
    /**
     * A single instance made in onCreate, so the same object goes to requestLocationUpdates and
     * later to removeLocationUpdates.
     */
    LocationUpdateCallback locationCallback;
    ImageView homeIcon;


    /**
     * Must run after setContentView, because every lookup searches the activity's content view.
     * AppCompatResources loads the vector home icon on older API levels too.
     */
    private void initViews() {
        addressLayout = findViewById(R.id.address_relativelayout);
        addressText = findViewById(R.id.address_text_view);
        detectLocationIcon = findViewById(R.id.detect_location_icon);
        zoomBar = findViewById(R.id.zoombar);
        homeIcon = findViewById(R.id.lh_icon_location);
        homeIcon.setImageDrawable(android.support.v7.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_home_black_24dp));
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Runs on every connection, including each return through onStart, so updates are requested
     * again each time and the map recentres once per connection. Updates come every 5 s, at
     * fastest every 2 s, and may be batched for up to 6 s. If neither fine nor coarse location is
     * granted, it asks for both under code 888 and requests no updates on this connection.
     */
    @Override
    public void onConnected(Bundle bundle) {
        fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this);
        LocationRequest request = LocationRequest.create()
                .setInterval(5000L)
                .setFastestInterval(2000L)
                .setMaxWaitTime(6000L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    888);
        } else {
            // Results arrive on the main looper, so LocationUpdateCallback can move the camera
            // directly.
            fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    999);
        } else {
            // Showing the location layer requires a granted permission, which is why this sits in
            // the else branch.
            googleMap.setMyLocationEnabled(true);
            // move the map's built-in location button to the top
            RelativeLayout.LayoutParams layoutParams =
                    ((RelativeLayout.LayoutParams) ((View) Objects.requireNonNull(mapFragment.getView())
                            .findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer
                            .parseInt(
                                    "2")).getLayoutParams());
            // RelativeLayout.TRUE turns top alignment on, and 0 drops the bottom rule.
            // Margins are raw pixels: 85 top, 30 right. requireNonNull throws if the fragment has
            // no view.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.setMargins(0, 85, 30, 0);
        }
        // The camera listeners, zoom bar and tabs are set up whether or not permission was
        // granted.
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraIdleListener(this);
        // Zoom levels are floats and SeekBar progress is an int, so they are rounded. For example,
        // a maximum of 20.6 gives a bar top of 21.
        int max = Math.round(googleMap.getMaxZoomLevel());
        int min = Math.round(googleMap.getMinZoomLevel());
        zoomBar.setMax(max);
        // setMin exists only from API 26. On older devices the bar starts at 0, and low values are
        // passed straight to zoomTo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            zoomBar.setMin(min);
        }
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so programmatic setProgress calls also zoom.
                // VerticalSeekBar calls setProgress from its own touch handler, which is how
                // dragging moves the camera.
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mapTypeTabs = findViewById(R.id.tablayout);
        // onTabSelected switches on these positions, so the order here must match its cases.
        mapTypeTabs.addTab(mapTypeTabs.newTab().setText("NORMAL"),0);
        mapTypeTabs.addTab(mapTypeTabs.newTab().setText("SATELLITE"),1);
        mapTypeTabs.addTab(mapTypeTabs.newTab().setText("HYBRID"),2);
        // Black for unselected tabs and white for the selected one.
        mapTypeTabs.setTabTextColors(Color.BLACK, Color.WHITE);
        // Added after the tabs, so selecting the first tab while adding it does not reach this
        // listener, and the map keeps its default type until the user picks a tab. Reselecting the
        // current tab changes nothing.
        mapTypeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case 1:
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case 2:
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // onCameraIdle() updates the panel only while it is INVISIBLE, so hiding it here is what lets the
        // next lookup refresh the text.
        if (addressLayout.getVisibility() == View.VISIBLE) {
            addressLayout.setVisibility(View.INVISIBLE);
        }

    }

    // looks up and shows the address at the map's camera target
    @Override
    public void onCameraIdle() {
        // Filled on the worker thread and read only in the UI runnable that thread posts after it
        // has finished adding.
        List<Address> addresses = new ArrayList<>();
        // Captured before the lookup starts, so the runnable can tell whether the camera has moved
        // since.
        LatLng target = googleMap.getCameraPosition().target;
        // Exact zeros skip the lookup and leave the panel hidden. A target on the equator
        // (latitude 0) or on the prime meridian (longitude 0) never gets an address.
        if (target.longitude != 0d && target.latitude != 0d) {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            // The lookup can block on the network, so it runs on a thread of its own; the panel is
            // set on the UI thread, and only while the camera is still at this target.
            new Thread(() -> {
            try {
                // Asks for at most one result. A null result or an IOException, such as having no
                // network, leaves the list empty, and the fallback text is shown.
                List<Address> found = gcd.getFromLocation(target.latitude, target.longitude, 1);
                if (found != null) addresses.addAll(found);
            } catch (IOException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
            // A stale result is dropped. The newer idle event runs its own lookup.
            if (!target.equals(googleMap.getCameraPosition().target)) return;
            String address = "";
            // The list is never null here, so only its size chooses between the first address and
            // the fallback. A result without an address line still makes the panel visible, with
            // empty text.
            if (addresses != null && addresses.size() > 0) {
                // Create a string for displaying the address in a TextView
                Address add = addresses.get(0);
                if (add != null && add.getAddressLine(0) != null) {
                    address = add.getAddressLine(0);
                }
                // Text is written only while the panel is hidden, so once one lookup has shown it,
                // later results for the same target change nothing until the camera moves again.
                if(addressLayout.getVisibility() == View.INVISIBLE) {
                    addressLayout.setVisibility(View.VISIBLE);
                    addressText.setText(address);
                }
                }
                else{
                if (addressLayout.getVisibility() == View.INVISIBLE) {
                    addressLayout.setVisibility(View.VISIBLE);
                    addressText.setText("No Address Available");
                }
                }
            });
            }).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_address__new);
        initViews();
        // Passing this three times registers the activity as both connection callbacks and failure
        // listener. Connecting waits for onStart.
        apiClient = new GoogleApiClient.Builder(this, this, this)
                .addApi(LocationServices.API)
                .build();
        // Created before any connection, so onConnected always has a callback to register.
        locationCallback = new LocationUpdateCallback();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later, and googleMap is null until then.
        mapFragment.getMapAsync(this);
        AdView adView;
        adView= findViewById(R.id.admob_smart_banner);
        // With nothing saved, remove_ads defaults to true and the banner loads. Only a saved false
        // collapses it.
        if (getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE)
                .getBoolean("remove_ads", true)){

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("6389BE7E4070E801E132D953BD201D5D")
                    .addTestDevice("F02E20BD1B0773BA567B7F399C543B6A")
                    .addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6")
                    .build();
            adView.loadAd(adRequest);
        }else{
            // Zero-size layout params keep the view in the layout but give it no space.
            adView.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
        }
    }

    /**
     * A result arriving before onMapReady changes nothing. The location button move done in
     * onMapReady is not repeated here.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on code 999, and only once fine or coarse location is granted.
        if (requestCode == 999 && googleMap != null && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStart runs right after onRestart and makes the same check.
        if (!apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    /**
     * Moves the camera to the newest location at zoom 8, then removes itself, so each update
     * request recentres the map once. Results that arrive before the map is ready are dropped, and
     * updates continue until one arrives after onMapReady.
     */
    class LocationUpdateCallback extends LocationCallback {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // With batching, this is the newest of the delivered locations.
            Location location = locationResult.getLastLocation();
            LatLng curLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (googleMap != null) {
                // moveCamera jumps without animation. It still fires the camera listeners, so the
                // address panel refreshes for the new centre.
                googleMap.moveCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition.Builder()
                                .zoom(8).target(curLocation)
                                .build()));
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }
}
