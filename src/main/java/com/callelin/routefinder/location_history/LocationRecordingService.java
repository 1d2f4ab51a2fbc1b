/*
 * Runs as a started service that connects a Google API client for location services, registers a
 * battery receiver and prepares a fused location client with a LocationSaver callback. When that
 * callback gets a result while the network is up, it reverse-geocodes the last location, stamps it
 * with the date, time and a stored battery percentage, and appends it to a JSON list in shared
 * preferences. The service then stops itself. onDestroy removes updates and disconnects the client
 * only when it is connected, and always unregisters the battery receiver.
 */
package com.callelin.routefinder.location_history;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.callelin.routefinder.ConnectionUtils;
import com.callelin.routefinder.nearest_places.BatteryLevelReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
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

public class LocationRecordingService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    GoogleApiClient googleApiClient;
    BatteryLevelReceiver batteryReceiver;

    FusedLocationProviderClient locationApi;

    LocationCallback locationCallback;


    /**
     * Holds the service itself so the inner callback can use it for network checks, the geocoder,
     * preferences and toasts.
     */
    Context context;


    private void connectClient() {

        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {


    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Toast.makeText(this, connectionResult.getErrorMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionSuspended(int i) {

        // Retries the connection after a one-second delay on a Handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(this::connectClient, 1000);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {

        context = this;
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)

                .build();


        // connect() returns at once; the outcome arrives later through onConnected or
        // onConnectionFailed, so the toast below is shown before that happens.
        googleApiClient.connect();
        Toast.makeText(this, "Google API CLient connected with location service", Toast.LENGTH_SHORT).show();
        locationCallback = new LocationSaver();
        locationApi = LocationServices.getFusedLocationProviderClient(this);
        batteryReceiver = new BatteryLevelReceiver();
        // This registration is paired with the unregisterReceiver call in onDestroy, which
        // releases the receiver when the service ends.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (googleApiClient.isConnected()) {

            googleApiClient.disconnect();
            locationApi.removeLocationUpdates(locationCallback);
            Toast.makeText(this, "Service Destroyed", Toast.LENGTH_SHORT).show();
        }
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }


    class LocationSaver extends LocationCallback {

        List<Address> addresses;
        Geocoder geocoder;
        StringBuilder addressBuilder;
        String addressText;
        Address address;
        LocationRecord locationRecord;
        List<LocationRecord> records;
        Gson gson;
        Type listType;

        @Override
        public void onLocationResult(LocationResult result) {
            super.onLocationResult(result);

            // Without a network nothing is saved, but stopSelf below still runs.
            if (ConnectionUtils.isNetworkConnected(context)) {

                addressBuilder = new StringBuilder("");
                records = new ArrayList<>();
                LatLng latLng = new LatLng(result.getLastLocation().getLatitude(), result.getLastLocation().getLongitude());
                addresses = new ArrayList<>();
                geocoder = new Geocoder(context, Locale.getDefault());

                try {
                    // Requests at most one address; on IOException the empty list made above stays
                    // in place.
                    addresses = geocoder.getFromLocation(result.getLastLocation().getLatitude(), result.getLastLocation().getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (addresses != null && addresses.size() > 0) {
                        address = addresses.get(0);
                    } else {
                        // When geocoding gives no address, this notice is what the saved record
                        // shows as its address text.
                        addressBuilder.append("No address found, Please check you have enabled location permission. keep your Internet and Gps on to record your location");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                if (address != null && address.getAddressLine(0) != null) {
                    addressBuilder.append(address.getAddressLine(0));
                }
                addressText = addressBuilder.toString();
                // Date and time come from two separate Date objects, each formatted with the
                // default locale's styles.
                String date = DateFormat.getDateInstance().format(new Date());
                String time = DateFormat.getTimeInstance().format(new Date());

                SharedPreferences batteryPreferences = context.getSharedPreferences("BATTERY_PERCENTAGE", MODE_PRIVATE);

                // Falls back to 0 when no battery level has been stored yet.
                int batteryPercentage = batteryPreferences.getInt("battery_percentage", 0);

                Toast.makeText(context, "Complete Address : " + addressText + "\n\n" + date + "\n\n" + time + "\n\n " + String.valueOf(batteryPercentage), Toast.LENGTH_LONG).show();


                // Append this location to the history list stored as JSON
                gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson can
                // read the stored JSON back as ArrayList<LocationRecord>.
                listType = new TypeToken<ArrayList<LocationRecord>>() {
                }.getType();
                SharedPreferences myLocations = getSharedPreferences("LOCATION_LIST", MODE_PRIVATE);


                String json = myLocations.getString("key", null);
                String listString;
                // With nothing stored yet, a one-element list is written; otherwise the stored
                // list is parsed and the new record added, so three saved entries become four.
                if (json == null) {
                    locationRecord = new LocationRecord();
                    locationRecord.setAddress(addressText);
                    // Date and time are stored with a leading space.
                    locationRecord.setDate(" " + date);
                    locationRecord.setTime(" " + time);
                    locationRecord.setBatteryPercentage(batteryPercentage);
                    locationRecord.setLatLng(latLng);

                    List<LocationRecord> records = new ArrayList<>();
                    records.add(locationRecord);

                    listString = gson.toJson(records, listType);

                } else {
                    List<LocationRecord> records = gson.fromJson(json, listType);
                    locationRecord = new LocationRecord();
                    locationRecord.setAddress(addressText);
                    locationRecord.setDate(" " + date);
                    locationRecord.setTime(" " + time);
                    locationRecord.setBatteryPercentage(batteryPercentage);
                    locationRecord.setLatLng(latLng);

                    records.add(locationRecord);

                    listString = gson.toJson(records, listType);
                }

                // apply() saves asynchronously; the whole list is rewritten under the single key
                // "key" each time.
                getSharedPreferences("LOCATION_LIST", MODE_PRIVATE)
                        .edit()
                        .putString("key", listString)
                        .apply();

            }
            // Runs whether or not a record was saved, ending the service after this result.
            stopSelf();
        }
    }
}
