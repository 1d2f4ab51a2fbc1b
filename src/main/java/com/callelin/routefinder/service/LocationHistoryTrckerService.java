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
import android.support.v4.content.a_2;
import android.util.Log;

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.b_2;
import com.google.android.gms.location.LocationRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LocationHistoryTrckerService extends Service implements
        com.google.android.gms.common.api.f.b_2,
        com.google.android.gms.common.api.f.c,
        com.google.android.gms.location.e {

    private com.google.android.gms.common.api.f apiClient;
    private LocationRequest locationRequest;
    private SharedPreferences prefs;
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


        apiClient = new f.a_2(this)
                .a((f.b_2) this)
                .a((f.c) this)
                .a(com.google.android.gms.location.f.a)
                .b();

        locationRequest = LocationRequest.a()
                .a(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .a(6000L)
                .b(5000L);

        apiClient.b();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (apiClient.d()) {
            com.google.android.gms.location.f.b.a(apiClient, this);
            apiClient.c();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void c(int i) {

    }

    @Override
    public void a(Bundle bundle) {
        requestLocationUpdates();

    }

    @Override
    public void a(b_2 connectionResult) {

        if (connectionResult.a()) {
            try {
                connectionResult.a((Activity) getApplicationContext(), 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("From My Service", "Location services connection failed with code " + connectionResult.c());
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void a(Location location) {
        int location_counter = prefs.getInt("toatl_loc_history", -1) + 1;
        String location_value = new com.google.gson.e().a(location);
        prefsEditor.putString("" + location_counter, location_value);
        prefsEditor.putInt("toatl_loc_history", location_counter);
        prefsEditor.putString("dt_" + location_counter, new SimpleDateFormat("dd-MM-yyyy\n hh:mm a")
                .format(Calendar.getInstance().getTime()));
        prefsEditor.commit();

        Log.i("L_H", "Loaction = " + location);
        stopSelf();
    }

    protected void requestLocationUpdates() {
        if (a_2.b(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            com.google.android.gms.location.f.b.a(apiClient, locationRequest, this);
        }

    }
}
