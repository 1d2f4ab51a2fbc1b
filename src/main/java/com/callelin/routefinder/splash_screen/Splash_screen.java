/*
 * Runs the launch screen: on first launch it shows terms that must be accepted, and on later
 * launches it checks once with the billing library whether the remove-ads product was bought,
 * shows an interstitial ad when ads are not removed, and then starts Gps_Main_Activity_New.
 * Progress lives in three preference files: value_of_launch stays true until terms are accepted,
 * check_purchase_history stays true until a purchase history answer is stored, and remove_ads
 * turns false only when the product is found. Permission answers return through
 * onRequestPermissionsResult to checkPermissionsAndProceed, which resumes the same flow. When
 * offline, the retry broadcast from NoInternetFragment restarts billing, and meanwhile fused
 * location updates store the latest latitude and longitude in preferences.
 */
package com.callelin.routefinder.splash_screen;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.squareup.picasso.Picasso;
import com.callelin.routefinder.ConnectionUtils;
import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.callelin.routefinder.privacypolicy.PrivacyPolicyListActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.List;
import java.util.Objects;

/**
 * Acts as its own click, purchase and Google API connection listener; the billing state and
 * location callbacks are inner classes because they need this activity's preferences, views and
 * fields.
 */
public class Splash_screen extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    LinearLayout termsLayout, loadingLayout;
    AppCompatCheckBox acceptCheckBox;
    TextView termsText, goingSomewhereText, splashText;
    AppCompatButton agreeButton;
    /**
     * Read once in onCreate; every later check reads the preference directly, so this field does
     * not change after the terms are accepted.
     */
    boolean firstTimeLaunch;
    PermissionHelper permissions;
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;
    /**
     * Created in onConnected; onDestroy only removes it when the API client is connected, which is
     * exactly when it has been set.
     */
    com.google.android.gms.location.LocationCallback locationCallback;

    IntentFilter noInternetFilter;
    /**
     * Registered in onCreate and unregistered in onDestroy; it listens for the action that
     * NoInternetFragment broadcasts after a successful retry.
     */
    BroadcastReceiver noInternetReceiver;

    com.android.billingclient.api.BillingClient billingClient;
    /**
     * Compared with each purchase's SKU in the history answer to decide whether ads are removed.
     */
    String removeAdsSku = "in_app_remove_ads";

    /**
     * loadInterstitialAd replaces this with a new instance, so an ad listener set on an earlier
     * instance does not carry over to the new one.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //admob app id initialization
        com.google.android.gms.ads.MobileAds.initialize(Splash_screen.this, getApplicationContext().getResources().getString(R.string.admob_app_id_route_finder));

        permissions = new PermissionHelper(this, this);

        ImageView background = findViewById(R.id.splash_screen_bg);
        ImageView logo = findViewById(R.id.iv_splash_logo);
        termsLayout = findViewById(R.id.ll_terms_contions);
        loadingLayout = findViewById(R.id.ll_loading);
        acceptCheckBox = findViewById(R.id.checkbox_i_accept);
        termsText = findViewById(R.id.txt_term_conditions);
        agreeButton = findViewById(R.id.btn_i_agree_splash_screen);
        goingSomewhereText = findViewById(R.id.txt_going_somewhere);
        splashText = findViewById(R.id.splash_text);

        // Picasso decodes both drawables off the main thread and sets them into the image views
        // when ready.
        Picasso.with(this).load(R.drawable.splash_screen_bg).into(background);
        Picasso.with(this).load(R.drawable.splah_screen_logo).into(logo);


        interstitialAd = new InterstitialAd(this);


        //check when launching for first time
        firstTimeLaunch = getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).getBoolean("value_of_launch", true);

        // Nothing else starts here on first launch; the flow continues from the agree button in
        // onClick.
        if (firstTimeLaunch) {
            //hide loading and make terms and conditions visible
            if (loadingLayout.getVisibility() != View.INVISIBLE) {
                loadingLayout.setVisibility(View.INVISIBLE);
            }

            if (termsLayout.getVisibility() == View.INVISIBLE) {
                termsLayout.setVisibility(View.VISIBLE);
            }

            //hide intro text
            if (goingSomewhereText.getVisibility() != View.INVISIBLE) {
                goingSomewhereText.setVisibility(View.INVISIBLE);
            }

            if (splashText.getVisibility() != View.INVISIBLE) {
                splashText.setVisibility(View.INVISIBLE);
            }

            //register listeners
            termsText.setOnClickListener(this);
            agreeButton.setOnClickListener(this);
        }
        //check when launching again
        else {
            //check if purchase history of remove ads still has to be fetched
            if (getSharedPreferences("CHECK_PURCHASE_HISTORY", Context.MODE_PRIVATE).getBoolean("check_purchase_history", true)) {
                // Below API 23 permissions are granted at install, so billing starts at once; from
                // 23 up a missing permission is requested first, and billing then starts from
                // checkPermissionsAndProceed once everything is granted.
                if (Build.VERSION.SDK_INT < 23) {
                    connectBillingOrShowOffline();
                } else {
                    if (permissions.getPermissionStatus() == -1) {
                        permissions.requestAllPermissions();
                    } else {
                        connectBillingOrShowOffline();
                    }
                }
            }
            //fetched
            else {
                //check permissions and show... interstitial ad here
                if (permissions.getPermissionStatus() != -1) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Intent intent = new Intent(getApplicationContext(), Gps_Main_Activity_New.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {

                        // remove_ads defaults to true, meaning ads are shown; only a found
                        // purchase sets it to false.
                        SharedPreferences prefs = getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);

                        //ads removed
                        if (!prefs.getBoolean("remove_ads", true)) {
                            // The 1.5 s delay keeps the splash visible; CLEAR_TASK together with
                            // NEW_TASK removes this activity from the task, so no finish call is
                            // needed.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(Splash_screen.this, Gps_Main_Activity_New.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }, 1500);
                        }
                        //ads not removed
                        else {
                            // Two timers start here: at 5 s the ad is shown if loaded or the main
                            // screen opens, and at 8 s scheduleLaunchTimeout opens it only if the
                            // ad is still loading.
                            loadInterstitialAd(this);

                            //fallback launch of the main screen after 8 seconds
                            scheduleLaunchTimeout();


                            Handler handler = new Handler(Looper.getMainLooper());
                            // Example: an ad that finishes loading at 3 s is shown at 5 s and the
                            // main screen opens when it is closed; an ad not ready at 5 s is
                            // skipped and finish is called, so the 8 s timer returns early on
                            // isFinishing.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                Intent intent = new Intent(getApplicationContext(), Gps_Main_Activity_New.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), Gps_Main_Activity_New.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }, 5000);
                        }
                    }
                } else {
                    permissions.requestAllPermissions();
                }

            }

        }

        //init no internet broadcast receiver here
        noInternetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                android.support.v4.app.Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("no_internet");
                if (fragmentByTag != null) {
                    // The removal is skipped when no fragment has that tag, so a repeated
                    // broadcast only restarts billing.
                    getSupportFragmentManager().beginTransaction().remove(fragmentByTag).commit();
                }
                //internet recovered so init billing and launch app
                billingClient = com.android.billingclient.api.BillingClient.newBuilder(Splash_screen.this).setListener(Splash_screen.this).build();
                billingClient.startConnection(new BillingListener());

            }
        };
        // This action must match the one NoInternetFragment sends, or a retry has no effect.
        noInternetFilter = new IntentFilter("com.no_internet");
        registerReceiver(noInternetReceiver, noInternetFilter);

        // Drops coordinates left from an earlier run before this session's location updates start
        // writing new ones.
        getSharedPreferences("CURRENT_LOCATION", Context.MODE_PRIVATE).edit().clear().apply();




        // Location updates are requested only after this client connects, from onConnected, using
        // the 2 s high-accuracy locationRequest built below.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();
        googleApiClient.connect();
        locationRequest = LocationRequest.create()
                .setInterval(2000L)
                .setFastestInterval(2000L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Does nothing when remove_ads is false; otherwise it replaces the field with a fresh ad and
     * starts an asynchronous load, so isLoaded stays false until that load completes. Requests
     * from the listed test devices receive test ads.
     */
    private void loadInterstitialAd(Context context) {
        SharedPreferences prefs = getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);

        if (prefs.getBoolean("remove_ads", true)) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_ad_unit));
            interstitialAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("6389BE7E4070E801E132D953BD201D5D")
                    .addTestDevice("F02E20BD1B0773BA567B7F399C543B6A")
                    .build());
        }
    }

    /**
     * Without both fine and coarse location granted no updates are requested, and nothing in this
     * activity requests them later.
     */
    @Override
    public void onConnected(Bundle bundle) {
        fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationUpdateCallback();
        //fetch lat lng and store it to shared prefs
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<com.android.billingclient.api.Purchase> purchases) {
        //required by the listener, nothing to do here
    }


    /**
     * Handles the billing connection opened by connectBillingOrShowOffline or by the no-internet
     * receiver; response code 0 is the library's OK code, and any other code stores nothing, so
     * check_purchase_history stays true and the check runs again on the next launch.
     */
    class BillingListener implements com.android.billingclient.api.BillingClientStateListener {

        @Override
        public void onBillingSetupFinished(int responseCode) {
            if (responseCode == 0) {
                Log.d("xcxcxc", "Billing Setup Finished");
                // Queries in-app purchase history; the library answers asynchronously through this
                // listener.
                billingClient.queryPurchaseHistoryAsync("inapp", new com.android.billingclient.api.PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(int responseCode, List<com.android.billingclient.api.Purchase> purchasesList) {
                        Log.d("xcxcxc", "onPurchaseHistoryResponse called");
                        if (responseCode == 0) {
                            //purchases history exist
                            if (purchasesList.size() != 0) {
                                // Only a purchase whose SKU matches removeAdsSku changes anything:
                                // it stores that ads are removed and that history was checked,
                                // then opens the main screen over a cleared task; a non-empty
                                // history without that SKU stores nothing.
                                for (com.android.billingclient.api.Purchase purchase : purchasesList) {
                                    if (purchase.getSku().equals(removeAdsSku)) {
                                        getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE)
                                                .edit().putBoolean("remove_ads", false).apply();

                                        getSharedPreferences("CHECK_PURCHASE_HISTORY", Context.MODE_PRIVATE)
                                                .edit().putBoolean("check_purchase_history", false).apply();

                                        Log.d("xcxcxc", "onPurchaseHistoryResponse : Already Purchased - sku id is : " + purchase.getSku());
                                        Intent intent = new Intent(Splash_screen.this, Gps_Main_Activity_New.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                // An empty history means nothing was bought: the ad starts
                                // loading, the loading view is shown, and both flags are stored,
                                // so later launches skip billing and take the ad path in onCreate.
                                loadInterstitialAd(Splash_screen.this);
                                if (loadingLayout.getVisibility() == View.INVISIBLE) {
                                    loadingLayout.setVisibility(View.VISIBLE);
                                }
                                getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE)
                                        .edit().putBoolean("remove_ads", true).apply();

                                getSharedPreferences("CHECK_PURCHASE_HISTORY", Context.MODE_PRIVATE)
                                        .edit().putBoolean("check_purchase_history", false).apply();

                                Log.d("xcxcxc", "onPurchaseHistoryResponse : Not Purchased");

                                // Same 5 s show-or-launch step as in onCreate, except that the
                                // launch clears the task instead of calling finish.
                                Handler handler = new Handler(getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (interstitialAd.isLoaded()) {
                                            interstitialAd.show();
                                            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                                @Override
                                                public void onAdClosed() {
                                                    super.onAdClosed();
                                                    Intent intent = new Intent(Splash_screen.this, Gps_Main_Activity_New.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else {
                                            Intent intent = new Intent(Splash_screen.this, Gps_Main_Activity_New.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }
                                }, 5000);

                                // Both flags were just stored, so in the fallback only the ad's
                                // loading state and the permissions decide whether the main screen
                                // opens.
                                scheduleLaunchTimeout();
                            }

                        }
                    }
                });
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.d("xcxcxc", "Billing Service Disconnected");
        }
    }

    class LocationUpdateCallback extends com.google.android.gms.location.LocationCallback {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            // getLastLocation gives the newest fix in the batch; the coordinates are stored as
            // strings, so readers must parse them back.
            Location location = locationResult.getLastLocation();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            getSharedPreferences("CURRENT_LOCATION", Context.MODE_PRIVATE).edit().putString("lat", String.valueOf(latitude)).apply();
            getSharedPreferences("CURRENT_LOCATION", Context.MODE_PRIVATE).edit().putString("lng", String.valueOf(longitude)).apply();

        }
    }


    private void connectBillingOrShowOffline() {
        // Online, each call builds a new billing client whose setup result arrives in
        // BillingListener; offline, NoInternetFragment fills the root layout under the tag that
        // the receiver later looks up.
        if (ConnectionUtils.isNetworkConnected(this)) {
            billingClient = com.android.billingclient.api.BillingClient.newBuilder(this).setListener(this).build();
            billingClient.startConnection(new Splash_screen.BillingListener());
        } else {
            //show no connection fragment
            getSupportFragmentManager().beginTransaction().replace(R.id.splash_screen_root_layout, new NoInternetFragment(), "no_internet").commit();
        }
    }

    /**
     * Starts the main screen after 8 seconds when the terms were accepted,
     * the purchase history was checked and all permissions are granted, unless this screen has
     * finished by then.
     */
    private void scheduleLaunchTimeout() {
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A screen that is already finishing, for example after the 5 s step called
                // finish, must not start the main screen a second time.
                if (isFinishing()) return;
                // Example: at 8 s, with the ad still loading, terms accepted and history checked,
                // the main screen opens if all permissions are granted; if the ad has already
                // loaded or stopped loading, nothing happens here.
                if (interstitialAd.isLoading() && !getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", MODE_PRIVATE).getBoolean("value_of_launch", true)
                        && !getSharedPreferences("CHECK_PURCHASE_HISTORY", MODE_PRIVATE).getBoolean("check_purchase_history", true)) {

                    if (permissions.getPermissionStatus() == 0) {
                        Intent intent = new Intent(Splash_screen.this, Gps_Main_Activity_New.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        }, 8000);

    }

    void checkPermissionsAndProceed() {
        // Any denied group leads to an indefinite snackbar: when a rationale is available it asks
        // again, otherwise it opens this app's details page in settings, and onRestart calls this
        // method again when the user comes back.
        if (permissions.isLocationPermissionDenied() || permissions.isPhonePermissionDenied() || permissions.isStoragePermissionDenied()) {
            Snackbar snackbar;
            if (permissions.shouldShowAnyRationale()) {
                snackbar = Snackbar.make(findViewById(R.id.splash_screen_root_layout), "In order to use this app you need to allow all permissions required by this app", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Allow", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permissions.requestAllPermissions();
                            }
                        });
                snackbar.show();
            } else {
                snackbar = Snackbar.make(findViewById(R.id.splash_screen_root_layout), "You have disabled the permissions, Enable it from setting", Snackbar.LENGTH_INDEFINITE)
                        .setAction("SETTING", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                snackbar.show();
            }
        } else {
            // With everything granted, a loaded ad is shown first and the same next step runs when
            // it is closed: billing if the history is still unchecked, otherwise the main screen.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (getSharedPreferences("CHECK_PURCHASE_HISTORY", Context.MODE_PRIVATE).getBoolean("check_purchase_history", true)) {
                            connectBillingOrShowOffline();
                        } else {
                            // The main screen is added on top without flags, and finish removes
                            // the splash so back does not return to it.
                            startActivity(new Intent(Splash_screen.this, Gps_Main_Activity_New.class));
                            finish();
                        }
                    }
                });
            } else if (getSharedPreferences("CHECK_PURCHASE_HISTORY", Context.MODE_PRIVATE).getBoolean("check_purchase_history", true)) {
                connectBillingOrShowOffline();
            } else {
                startActivity(new Intent(Splash_screen.this, Gps_Main_Activity_New.class));
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.btn_i_agree_splash_screen):
                //check if he has checked it greater than or equal to API 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23 up, accepting hides the terms, requests permissions and stores
                    // that the terms were accepted before the answer arrives;
                    // onRequestPermissionsResult then continues through
                    // checkPermissionsAndProceed.
                    if (acceptCheckBox.isChecked()) {
                        if (termsLayout.getVisibility() != View.INVISIBLE) {
                            termsLayout.setVisibility(View.INVISIBLE);
                        }
                        //request all permissions when API is 23>=
                        //stuff for Android 6.0 or later
                        permissions.requestAllPermissions();
                        getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean("value_of_launch", false)
                                .apply();
                    } else {
                        Toast.makeText(this, "Please accept terms and conditions first", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //show the interstitial ad if it is loaded
                    if (interstitialAd.isLoaded()) {
                        // Below API 23 this path skips billing: value_of_launch is stored false
                        // and the main screen opens, after the ad if one is loaded, while
                        // check_purchase_history stays true, so the next launch runs the billing
                        // check.
                        if (acceptCheckBox.isChecked()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE)
                                            .edit()
                                            .putBoolean("value_of_launch", false)
                                            .apply();
                                    startActivity(new Intent(Splash_screen.this, Gps_Main_Activity_New.class));
                                    finish();
                                }
                            });
                        } else {
                            Toast.makeText(this, "Please accept terms and conditions first", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (acceptCheckBox.isChecked()) {
                            getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("value_of_launch", false)
                                    .apply();
                            startActivity(new Intent(Splash_screen.this, Gps_Main_Activity_New.class));
                            finish();
                        } else {
                            Toast.makeText(this, "Please accept terms and conditions first", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
            case (R.id.txt_term_conditions):
                //open terms and conditions
                startActivity(new Intent(this, PrivacyPolicyListActivity.class));
                break;

        }
    }

    @Override
    protected void onDestroy() {
        if (googleApiClient.isConnected()) {
            // fusedLocationClient is set in onConnected, so it is present whenever the client
            // reports connected.
            fusedLocationClient.removeLocationUpdates(locationCallback);
            googleApiClient.disconnect();
        }

        // Pairs with the single registration in onCreate; the receiver is unregistered here on
        // every destroy.
        unregisterReceiver(noInternetReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and the result arrays are ignored; checkPermissionsAndProceed reads the
        // current state of every permission instead.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkPermissionsAndProceed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        //check if not first time
        //check permission and show in apt options
        if (!getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).getBoolean("value_of_launch", true)) {
            checkPermissionsAndProceed();
        }

        if (!getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).getBoolean("value_of_launch", true)) {
            if (termsLayout.getVisibility() != View.INVISIBLE) {
                termsLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Static so the fragment manager can recreate it without an activity instance; it needs only
     * the context from onAttach for its network check and toast.
     */
    public static class NoInternetFragment extends android.support.v4.app.Fragment {

        Button retryButton;
        Context context;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is inflated without attaching, because the fragment manager adds it to the
            // container.
            return inflater.inflate(R.layout.no_internet_fragment, container, false);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Kept for the network check and the toast in the retry listener.
            this.context = context;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            retryButton = view.findViewById(R.id.btn_retry);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a live connection sends the broadcast that the activity's receiver
                    // turns into a billing retry; otherwise the fragment stays and a toast is
                    // shown.
                    if (ConnectionUtils.isNetworkConnected(context))
                        Objects.requireNonNull(getActivity()).sendBroadcast(new Intent().setAction("com.no_internet"));
                    else
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }
}
