/*
 * Records one location fix with its address, date, time and battery level, then stops. run builds
 * and connects a Play Services client and registers a battery receiver that caches the level in
 * preferences. onConnected requests high-accuracy updates only if a location permission is
 * granted. The first update reaches LocationSaveCallback, which reverse-geocodes the point,
 * appends a LocationRecord to a JSON list in LOCATION_LIST preferences, then disconnects, removes
 * the updates and unregisters the receiver. The client, callback and receiver fields are shared
 * between these steps, so run must come first.
 */
package com.callelin.routefinder.location_history;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.callelin.routefinder.ConnectionUtils;
import com.callelin.routefinder.nearest_places.BatteryLevelReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationRecorder implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,Runnable {

    /**
     * Used for preferences, the geocoder, permission checks and, through its application context,
     * receiver registration.
     */
    Context context;

    GoogleApiClient apiClient;
    FusedLocationProviderClient locationClient;//to connect with Google Play Services in order to use it's Location Tracking
    /**
     * Created in run and handed to requestLocationUpdates in onConnected, then removed again by
     * this same instance after its first result.
     */
    LocationCallback locationCallback;
    /**
     * Registered in run and unregistered on each path that ends a run: missing permission, failed
     * connection, or the first result.
     */
    BatteryLevelReceiver batteryReceiver;


    LocationRecorder(Context context) {
        this.context = context;
    }

    /**
     * Target of the delayed reconnect in onConnectionSuspended; it reuses the client built in run.
     */
    private void connectClient() {
        apiClient.connect();
    }

    /**
     * Updates are requested only when fine or coarse location is granted; without either, the
     * run ends at once and nothing is saved.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationClient = LocationServices.getFusedLocationProviderClient(context);

        if(ActivityCompat.checkSelfPermission(context,ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context,ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED){

            // Create the location request to start receiving updates
            LocationRequest locationRequest = LocationRequest.create();
            //Interval is set to 10 seconds
            locationRequest.setInterval(10000);
            //A fast interval ceiling, in milliseconds.
            locationRequest.setFastestInterval(8000);
            // high accuracy priority
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationClient = LocationServices.getFusedLocationProviderClient(context);
            // Results arrive on the main thread; only the first is used, because the callback
            // removes this request after saving.
            locationClient.requestLocationUpdates(locationRequest,locationCallback, Looper.getMainLooper());
        } else {
            // No result will come to end this run, so it ends here.
            apiClient.disconnect();
            context.getApplicationContext().unregisterReceiver(batteryReceiver);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only the receiver is released here, since the location request is made only in
        // onConnected.
        context.getApplicationContext().unregisterReceiver(batteryReceiver);
    }


    /**
     * The Handler binds to the looper of the thread that delivers this callback.
     */
    @Override
    public void onConnectionSuspended(int i) {
        // try to reconnect after a second
        new Handler().postDelayed(this::connectClient, 1000);
    }

    @Override
    public void run() {
        this.apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        apiClient.connect();
        // Must exist before onConnected passes it to requestLocationUpdates.
        locationCallback = new LocationSaveCallback();

        batteryReceiver = new BatteryLevelReceiver();
        try {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
            // soon after registering, which fills the value read when the record is saved. An
            // IllegalArgumentException from registration is only logged.
            context.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves one record built from the last fix and then ends the run. Its fields are rebuilt on
     * each result except address, which is assigned only when geocoding finds something.
     */
    class LocationSaveCallback extends LocationCallback{
        LocationRecord record;
         Address address;
         List<Address> addresses;
         StringBuilder addressBuilder;
         List<LocationRecord> records;
         String addressText;

         Geocoder geocoder;//an object from which we are going to obtain our addresses from latitude and longitude
         Gson gson;
         Type listType;

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            // With location services off nothing is saved, but the cleanup below still runs.
            if(ConnectionUtils.isLocationServicesEnabled(context)){

                addressBuilder=new StringBuilder("");
                records = new ArrayList<>();
                 LatLng latLng = new LatLng(locationResult.getLastLocation().getLatitude(),locationResult.getLastLocation().getLongitude());
                 addresses = new ArrayList<>();
                geocoder = new Geocoder(context, Locale.getDefault());
                try {
                    // Asks for at most one address; on IOException, such as with no network,
                    // addresses stays the empty list created above.
                    addresses = geocoder.getFromLocation(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try{
                    if (addresses != null && addresses.size()>0){
                        address = addresses.get(0);//get address at index 0 of the list
                    }else{
                        // With no address the stored text becomes this fixed message; a found
                        // address supplies its first address line instead.
                        addressBuilder.append("No address found, Please check you have enabled location permission. keep your Internet and Gps on to record your location");
                    }
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }

                if (address != null&&address.getAddressLine(0)!= null){
                    addressBuilder.append(address.getAddressLine(0));
                }


                addressText = addressBuilder.toString();

                  // Date and time use the default locale's formats and are each stored with a
                  // leading space.
                  String date = DateFormat.getDateInstance().format(new Date());

                     String time = DateFormat.getTimeInstance().format(new Date());
                // Falls back to 0 when the battery receiver has not yet written a level.
                int batteryPercentage = context.getSharedPreferences("BATTERY_PERCENTAGE",Context.MODE_PRIVATE).getInt("battery_percentage",0);

                String jsonString=null;
                gson = new Gson();

               listType = new TypeToken<ArrayList<LocationRecord>>(){}.getType();

                SharedPreferences prefs = context.getSharedPreferences("LOCATION_LIST",Context.MODE_PRIVATE);
                // The whole history is one JSON array under "key"; null means nothing has been
                // saved yet.
                jsonString = prefs.getString("key",null);
                if(jsonString!=null){
                  // Reads the stored list, appends the new record and writes the whole list back;
                  // for example, a stored array of 3 records becomes 4 after this result.
                  ArrayList<LocationRecord> recordsList = gson.fromJson(jsonString,listType);
                    record = new LocationRecord();
                    record.setAddress(addressText);
                   record.setDate(" "+date);
                  record.setTime(" "+ time);
                  record.setBatteryPercentage(batteryPercentage);
                    record.setLatLng(latLng);
                    recordsList.add(record);

                 jsonString = gson.toJson(recordsList, listType);//transforms into json

                    context.getSharedPreferences("LOCATION_LIST",Context.MODE_PRIVATE).edit().putString("key",jsonString).apply();
                }else{//the first time
                    record = new LocationRecord();
                    record.setAddress(addressText);
                    record.setDate(" "+date);
                    record.setTime(" "+ time);
                   record.setBatteryPercentage(batteryPercentage);
                    record.setLatLng(latLng);
                    // Starts a one-element list in the same format, so later results can read it
                    // back with listType.
                    List<LocationRecord> recordsList = new ArrayList<>();
                    recordsList.add(record);

                   jsonString = gson.toJson(recordsList, listType);//transforms into json

                    context.getSharedPreferences("LOCATION_LIST",Context.MODE_PRIVATE).edit().putString("key",jsonString).apply();
                }

            }

            // Updates are removed on both branches, so no second result saves another record;
            // disconnect runs only while the client is still connected.
            if (apiClient.isConnected()) {
                apiClient.disconnect();
               locationClient.removeLocationUpdates(locationCallback);
            }
            else locationClient.removeLocationUpdates(locationCallback);

            // unregisterReceiver throws IllegalArgumentException if the receiver is no longer
            // registered; that is only logged.
            if (batteryReceiver!=null){
                try {
                    context.getApplicationContext().unregisterReceiver(batteryReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }


    }
}
