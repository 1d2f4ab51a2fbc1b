package com.callelin.routefinder.nearest_places;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.callelin.routefinder.ConnectionUtils;
import com.callelin.routefinder.nearest_places.adapter.NearbyPlacesAdapter;
import com.callelin.routefinder.nearest_places.callbacks.PlaceDialogCallback;
import com.callelin.routefinder.nearest_places.callbacks.PlacesLoadedCallback;
import com.callelin.routefinder.nearest_places.model.NearbyPlace;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liveroutefinder.number.tracker.and.compass.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Nearby places of the type in the "place_type" extra around the current fix: the Places nearby search, its results
 * marked on the map with the "place_icon" extra and listed below it, the filter panel, the details sheet and the
 * saved favourites.
 */
public class NearestPlaceOnMapActivity extends AppCompatActivity implements PlaceDialogCallback, PlacesLoadedCallback, OnMapReadyCallback {

    private static String placeType;
    private int placeIcon;
    private double latitude, longitude;
    private GoogleMap map;
    private List<NearbyPlace> places = new ArrayList<>();
    private RecyclerView placesList, favouritesList;
    private FusedLocationProviderClient locationClient;
    private final OkHttpClient client = new OkHttpClient();

    private final LocationCallback firstFix = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            locationClient.removeLocationUpdates(this);
            latitude = result.getLastLocation().getLatitude();
            longitude = result.getLastLocation().getLongitude();
            onPlacesLoaded(NearestPlaceOnMapActivity.this, storedFavourites());
            search(searchUrl());
        }
    };

    private final BroadcastReceiver detailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDetails(intent.getStringExtra("response_body"));
        }
    };

    private final BroadcastReceiver distanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((TextView) findViewById(R.id.tv_distance)).setText(DistanceMatrixClient.getDistanceText() + " (" + DistanceMatrixClient.getDurationText() + ")");
        }
    };

    /** The place type the filter panel applied last. */
    public static void setPlaceType(String type) {
        placeType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearest_place_on_map);
        placeType = getIntent().getStringExtra("place_type");
        placeIcon = getIntent().getIntExtra("place_icon", 0);

        placesList = findViewById(R.id.nearby_places_list);
        placesList.setLayoutManager(new LinearLayoutManager(this));
        // The search results use the bookmark rows, whose delete icon takes a row out of the stored
        // favourites: it is hidden on this list.
        placesList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.findViewById(R.id.btn_delete_forever).setVisibility(View.GONE);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        favouritesList = findViewById(R.id.nearby_favourite_list);
        favouritesList.setLayoutManager(new LinearLayoutManager(this));
        NearbyPlacesAdapter.setFavouriteStore(this);
        onPlacesLoaded(this, storedFavourites());

        registerReceiver(detailsReceiver, new IntentFilter("com.nearby.place.details"));
        registerReceiver(distanceReceiver, new IntentFilter("com.distancematrix"));
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        findViewById(R.id.btn_filter).setOnClickListener(v -> showFilter());

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationClient.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000).setFastestInterval(5000), firstFix, Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        locationClient.removeLocationUpdates(firstFix);
        unregisterReceiver(detailsReceiver);
        unregisterReceiver(distanceReceiver);
        super.onDestroy();
    }

    /** Called by PlaceFilterFragment's Apply on a detached instance, so it acts on the activity passed in. */
    @Override
    public void onResult(String searchUrl, String placeType, AppCompatActivity activity) {
        ((NearestPlaceOnMapActivity) activity).search(searchUrl);
    }

    /** The favourites as stored, shown in the favourites list. */
    @Override
    public void onPlacesLoaded(Context context, List<NearbyPlace> favourites) {
        favouritesList.setAdapter(new NearbyPlacesAdapter(context, this, favourites == null ? new ArrayList<NearbyPlace>() : favourites,
                String.valueOf(latitude), String.valueOf(longitude)));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (!places.isEmpty()) markPlaces();
    }

    /** The nearby search in the shape PlaceFilterFragment builds, from the filter settings it saved. */
    private String searchUrl() {
        SharedPreferences filter = getSharedPreferences("FILTER_SETTING", Context.MODE_PRIVATE);
        int type = Math.max(0, Arrays.asList(getResources().getStringArray(R.array.all_place_type)).indexOf(placeType));
        return "https://maps.googleapis.com/maps/api/place/nearbysearch/json?key=YOUR_API_KEY&type=" + placeType
                + "&location=" + latitude + "," + longitude
                + (filter.getBoolean("rb_only_open_place", false) ? "&opennow=true" : "")
                + (filter.getInt("rank_by_position", 0) == 1
                ? "&rankby=prominence&radius=" + filter.getInt("seekbar_value", 10) * 1000
                : "&rankby=distance&keyword=" + getResources().getStringArray(R.array.all_place_type_name)[type]);
    }

    private void search(String url) {
        if (!ConnectionUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showResults(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : null;
                runOnUiThread(() -> showResults(body));
            }
        });
    }

    private void showResults(String body) {
        if (getSupportFragmentManager().findFragmentByTag("filter") != null) getSupportFragmentManager().popBackStack();
        places = new ArrayList<>();
        try {
            JSONArray results = new JSONObject(body).getJSONArray("results");
            List<NearbyPlace> favourites = storedFavourites();
            for (int i = 0; i < results.length(); i++) places.add(nearbyPlace(results.getJSONObject(i), favourites));
        } catch (JSONException | NullPointerException e) {
            Toast.makeText(this, "Could not load nearby places", Toast.LENGTH_LONG).show();
        }
        if (body != null && places.isEmpty()) Toast.makeText(this, "No places found nearby", Toast.LENGTH_LONG).show();
        placesList.setAdapter(new NearbyPlacesAdapter(this, this, places, String.valueOf(latitude), String.valueOf(longitude)));
        if (map != null) markPlaces();
    }

    private NearbyPlace nearbyPlace(JSONObject result, List<NearbyPlace> favourites) throws JSONException {
        JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, location.getDouble("lat"), location.getDouble("lng"), metres);
        JSONObject hours = result.optJSONObject("opening_hours");
        NearbyPlace place = new NearbyPlace(result.getString("name"), result.optString("vicinity"),
                String.format(Locale.US, "%.2f", metres[0] / 1000),
                hours == null ? "Opening hours not listed" : hours.optBoolean("open_now") ? "Open now" : "Closed now",
                result.optString("reference"));
        place.setPlaceId(result.getString("place_id"));
        place.setLatitude(location.getDouble("lat"));
        place.setLongitude(location.getDouble("lng"));
        JSONArray photos = result.optJSONArray("photos");
        if (photos != null && photos.length() > 0) place.setPhotoUrl(photoUrl(photos.getJSONObject(0).getString("photo_reference")));
        place.setIconUrl(result.optString("icon", null));
        for (int i = 0; favourites != null && i < favourites.size(); i++) {
            if (place.placeId.equals(favourites.get(i).placeId)) place.setFavourite(true);
        }
        return place;
    }

    private void markPlaces() {
        map.clear();
        for (NearbyPlace place : places) {
            map.addMarker(new MarkerOptions().position(new LatLng(place.latitude, place.longitude)).title(place.name)
                    .icon(BitmapDescriptorFactory.fromResource(placeIcon)));
        }
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(14).build()));
    }

    private void showFilter() {
        PlaceFilterFragment filter = new PlaceFilterFragment();
        Bundle args = new Bundle();
        args.putDouble("lat", latitude);
        args.putDouble("lng", longitude);
        args.putString("type", placeType);
        filter.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_container, filter, "filter").addToBackStack("filter").commit();
    }

    /** Fills the details sheet from a Place Details answer: texts, photo pager and opening hours. */
    private void showDetails(String body) {
        JSONObject result;
        try {
            result = new JSONObject(body).getJSONObject("result");
        } catch (JSONException | NullPointerException e) {
            Toast.makeText(this, "Place details not available", Toast.LENGTH_LONG).show();
            return;
        }
        ((TextView) findViewById(R.id.tv_place_name)).setText(result.optString("name"));
        ((TextView) findViewById(R.id.tv_place_address)).setText(result.optString("formatted_address"));
        ((TextView) findViewById(R.id.tv_place_phone)).setText(result.optString("formatted_phone_number"));

        final ArrayList<String> photoUrls = new ArrayList<>();
        JSONArray photos = result.optJSONArray("photos");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            photoUrls.add(photoUrl(photos.optJSONObject(i).optString("photo_reference")));
        }
        ((ViewPager) findViewById(R.id.place_photos_pager)).setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new PlaceImageFragment(NearestPlaceOnMapActivity.this, NearestPlaceOnMapActivity.this, photoUrls.get(position), photoUrls, position);
            }

            @Override
            public int getCount() {
                return photoUrls.size();
            }
        });

        JSONObject hours = result.optJSONObject("opening_hours");
        JSONArray weekdays = hours == null ? null : hours.optJSONArray("weekday_text");
        TextView hoursButton = findViewById(R.id.tv_opening_hours_btn);
        if (weekdays == null) {
            hoursButton.setText("Opening hours not listed");
            hoursButton.setOnClickListener(null);
        } else {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < weekdays.length(); i++) text.append(i > 0 ? "\n" : "").append(weekdays.optString(i));
            hoursButton.setText("Opening Hours");
            hoursButton.setOnClickListener(v -> new WeekdaysInfoDialog(text.toString()).show(getSupportFragmentManager(), "weekdays"));
        }
    }

    private static String photoUrl(String reference) {
        return "https://maps.googleapis.com/maps/api/place/photo?maxwidth=400&photoreference=" + reference + "&key=YOUR_API_KEY";
    }

    private List<NearbyPlace> storedFavourites() {
        String favourites = getSharedPreferences("ADD_TO_FAVOURITE", Context.MODE_PRIVATE).getString("list", "");
        return favourites.isEmpty() ? null : new Gson().<List<NearbyPlace>>fromJson(favourites, new TypeToken<List<NearbyPlace>>() {
        }.getType());
    }
}
