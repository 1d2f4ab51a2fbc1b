/*
 * Records one high-accuracy location fix into private shared preferences each time the service
 * runs, then stops itself. onCreate opens the preferences and one editor, builds a Google API
 * client for the location services API and connects it. onConnected then asks the fused location
 * provider for updates every 6 s, or 5 s at fastest, but only when fine location is granted. The
 * first fix reaches onLocationChanged, which appends it as a numbered entry and calls stopSelf, so
 * onDestroy removes the update request and disconnects.
 */
package com.callelin.routefinder.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LocationHistoryTrckerService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {

    /**
     * Built in onCreate; its connect call is what later drives onConnected or onConnectionFailed.
     */
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private SharedPreferences prefs;
    /**
     * One editor taken in onCreate and reused for every write; its changes are only persisted by
     * the commit in onLocationChanged.
     */
    private SharedPreferences.Editor prefsEditor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate() {

        prefs = getApplicationContext().
                getSharedPreferences("user_location_tracker_prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();


        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();

        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(6000L)
                .setFastestInterval(5000L);

        apiClient.connect();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (apiClient.isConnected()) {
            com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent is never read, so
        // a restart runs the same onCreate setup again.
        return START_STICKY;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        requestLocationUpdates();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        if (connectionResult.hasResolution()) {
            try {
                // A service has no activity to start the resolution for a result: it sends the resolution's intent.
                connectionResult.getResolution().send();
            } catch (android.app.PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("From My Service", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onLocationChanged(Location location) {
        // The count key holds the index of the newest entry and reads -1 when absent, so the first
        // fix is stored under key "0"; if the stored value is 4, the next fix goes to "5" and
        // "dt_5" and the count becomes 5.
        int location_counter = prefs.getInt("toatl_loc_history", -1) + 1;
        String location_value = new com.google.gson.Gson().toJson(location);
        prefsEditor.putString("" + location_counter, location_value);
        prefsEditor.putInt("toatl_loc_history", location_counter);
        // The timestamp comes from the device clock, not from the fix, and its pattern puts a line
        // break between the date and the 12-hour time.
        prefsEditor.putString("dt_" + location_counter, new SimpleDateFormat("dd-MM-yyyy\n hh:mm a")
                .format(Calendar.getInstance().getTime()));
        // commit writes synchronously, so the entry is stored before stopSelf starts tearing the
        // service down.
        prefsEditor.commit();

        Log.i("L_H", "Loaction = " + location);
        stopSelf();
    }

    protected void requestLocationUpdates() {
        // Without fine location permission no request is made, so onLocationChanged never runs and
        // the service does not stop itself.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }

    }
}
