/*
 * Sells a one-time remove-ads item through the Play Billing client, which is used both to show the
 * price and to run the purchase. The state lives in REMOVE_ADS under remove_ads: true, the
 * default, means not bought, and false means bought. onCreate reads it to pick the sales view or
 * the thank-you view. priceBillingClient only fetches the price. billingClient connects, queries,
 * launches the purchase and reports to onPurchasesUpdated. When offline, a retry fragment is
 * shown, and its broadcast reaches a receiver registered in onCreate, which starts a fresh
 * attempt.
 */
package com.callelin.routefinder.remove_ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.callelin.routefinder.ConnectionUtils;
import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Remove_Ads extends AppCompatActivity
        implements
        com.android.billingclient.api.BillingClientStateListener,
        PurchasesUpdatedListener,
        View.OnClickListener {


    Button removeAdsButton;
    ImageView backButton;
    TextView priceText;
    TextView punchLineText;
    TextView goPremiumText;
    TextView joinPremiumText;
    /**
     * Built anew on every purchase attempt, with this activity as both purchase listener and state
     * listener. onBillingSetupFinished uses whichever instance was built last.
     */
    com.android.billingclient.api.BillingClient billingClient;
    /**
     * A separate client whose purchase listener ignores updates, so fetching the price never
     * triggers the purchase handling in onPurchasesUpdated.
     */
    com.android.billingclient.api.BillingClient priceBillingClient;
    /**
     * Turns the purchase retry broadcast into a new purchase attempt. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    BroadcastReceiver noInternetRetryReceiver;
    /**
     * Turns the price retry broadcast into a new price fetch, with the same register and
     * unregister pairing as the other receiver.
     */
    BroadcastReceiver priceRetryReceiver;

    /**
     * Product ID used to query the price and to launch the purchase, and matched against the
     * purchases that come back.
     */
    String removeAdsSku = "in_app_remove_ads";


    /**
     * Connects a newly built priceBillingClient. When setup returns 0, it queries in-app details
     * for removeAdsSku and writes the matching entry's formatted price into priceText. Any other
     * code, a null or empty list, or a disconnect leaves priceText unchanged.
     */
    private void loadSkuPrice() {

        priceBillingClient = com.android.billingclient.api.BillingClient.newBuilder((Context) this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

                    }
                })
                .build();

        priceBillingClient
                .startConnection(new com.android.billingclient.api.BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        if (responseCode == 0) {
                            List<String> skuList = new ArrayList<>();
                            skuList.add(removeAdsSku);
                            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                                    .setSkusList(skuList)
                                    .setType("inapp")
                                    .build();
                            priceBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                    if (responseCode == 0) {
                                        Log.d("xcxcxc", "sku response ok- check price client");
                                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                            for (SkuDetails skuDetailsObject : skuDetailsList) {
                                                // matches() treats the SKU as a regular expression.
                                                // This ID has no special characters, so it behaves
                                                // as an exact comparison.
                                                if (skuDetailsObject.getSku().matches(removeAdsSku)) {
                                                    priceText.setText(skuDetailsObject.getPrice());
                                                }
                                            }
                                        }

                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                    }
                });


    }

    /**
     * Reached only after startConnection on billingClient, from onClick or the retry receiver.
     * Only one SKU is requested, so the first returned detail is the one launched, and the billing
     * UI then reports through onPurchasesUpdated.
     */
    @Override
    public void onBillingSetupFinished(int responseCode) {
        if (responseCode == 0) {

            List<String> skuList = new ArrayList<>();
            skuList.add(removeAdsSku);
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType("inapp")
                    .build();


            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    // A code of 0 with a non-empty list launches the flow. Anything else only
                    // logs, so the user sees no message.
                    if (responseCode == 0 && skuDetailsList.size() > 0) {
                        Log.d("xcxcxc", "SKu Details Response  OK");
                        com.android.billingclient.api.BillingFlowParams billingFlowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .build();
                        billingClient.launchBillingFlow(Remove_Ads.this, billingFlowParams);
                    } else {
                        Log.d("xcxcxc", "SKu Details Response Not OK");
                    }

                }
            });


        } else {
            Log.d("xcxcxc", "Billing Response Not OK");
        }
    }

    /**
     * Maps each response code to the stored flag. Code 0 with purchases sets remove_ads to false
     * for the matching SKU. Code 7, logged as already purchased, also sets it false and shows
     * AlreadyPurchasedDialog. Code 8 resets it to true. Every other code only logs. The flag takes
     * effect the next time onCreate reads it; the current screen is not redrawn here.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {


        if (responseCode == 0 && purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                // Purchases of any other SKU are ignored.
                if (purchase.getSku().equals(removeAdsSku)) {
                    SharedPreferences sharedPreferences = getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
                    sharedPreferences.edit()
                            .putBoolean("remove_ads", false)
                            .apply();
                    Log.d("xcxcxc", "on Purchase Update : Purchase Done");
                }
            }

        } else if (responseCode == 7) {
            Log.d("xcxcxc", "on Purchase Update : Already Purchased");
            SharedPreferences sharedPreferences = getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
            sharedPreferences.edit()
                    .putBoolean("remove_ads", false)
                    .apply();
            // The dialog gets its text and icon through the argument keys that
            // AlreadyPurchasedDialog reads in onViewCreated.
            android.support.v4.app.DialogFragment newFragment = new AlreadyPurchasedDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", "Thanks!");
            bundle.putString("description", "You have already purchased");
            bundle.putString("btn_text", "OK");
            bundle.putInt("image_int_id", R.drawable.icon_thumbs_up);
            newFragment.setArguments(bundle);
            newFragment.show(getSupportFragmentManager(), "dialog");
        } else if (responseCode == 8) {
            Log.d("xcxcxc", "on Purchase Update : Not Purchased yet");
            SharedPreferences sharedPreferences = getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
            sharedPreferences.edit()
                    .putBoolean("remove_ads", true)
                    .apply();
        } else if (responseCode == 4) {
            Log.d("xcxcxc", "on Purchase Update : Item Unavailable");
        } else if (responseCode == 3) {
            Log.d("xcxcxc", "on Purchase Update : Billing Unavailable");
        } else if (responseCode == 1) {
            Log.d("xcxcxc", "on Purchase Update : USER_CANCELED");
        } else if (responseCode == 6) {
            Log.d("xcxcxc", "on Purchase Update : ERROR");
        } else if (responseCode == 5) {
            Log.d("xcxcxc", "on Purchase Update : DEVELOPER_ERROR");
        } else if (responseCode == -1) {
            Log.d("xcxcxc", "on Purchase Update : SERVICE_DISCONNECTED");
        } else if (responseCode == -2) {
            Log.d("xcxcxc", "on Purchase Update : FEATURE_NOT_SUPPORTED");
        } else if (responseCode == 2) {
            Log.d("xcxcxc", "on Purchase Update : SERVICE_UNAVAILABLE");
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d("xcxcxc", "Billing Service Disconnected");
    }

    /**
     * Back, like the on-screen back button, restarts Gps_Main_Activity_New as the only activity in
     * a fresh task. CLEAR_TASK only takes effect together with NEW_TASK, and clearing the task
     * also ends this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Remove_Ads.this, Gps_Main_Activity_New.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Each tap builds a new billingClient before connecting, so every purchase attempt starts from
     * a new connection. When offline, the retry fragment is placed in remove_ads_root_layout under
     * the tag that noInternetRetryReceiver looks up.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rmv_ads) {
            if (ConnectionUtils.isNetworkConnected(this)) {
                billingClient = com.android.billingclient.api.BillingClient.newBuilder((Context) this)
                        .setListener(this)
                        .build();
                billingClient.startConnection((com.android.billingclient.api.BillingClientStateListener) this);
            } else {
                NoInternetFragment fragment = new NoInternetFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.remove_ads_root_layout, fragment, "no_internet_remove_ads")
                        .commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove__ads);
        removeAdsButton = findViewById(R.id.btn_rmv_ads);
        backButton = findViewById(R.id.go_back);
        priceText = findViewById(R.id.txt_price);
        punchLineText = findViewById(R.id.txt_punch_line);
        goPremiumText = findViewById(R.id.txt_go_premium);
        joinPremiumText = findViewById(R.id.txt_join_premium);


        removeAdsButton.setOnClickListener(this);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Remove_Ads.this.overridePendingTransition(R.anim.fade_out, R.anim.fade_out);
                startActivity(new Intent(Remove_Ads.this, Gps_Main_Activity_New.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });


        SharedPreferences sharedPreferences = getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
        // The default of true means not bought: the sales view stays and the price is fetched, or
        // the price retry fragment is shown when offline.
        boolean check = sharedPreferences.getBoolean("remove_ads", true);
        if (check) {
            if (ConnectionUtils.isNetworkConnected(this)) {
                loadSkuPrice();
            } else {
                CheckPriceNoInternetFragment fragment = new CheckPriceNoInternetFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.remove_ads_root_layout, fragment, "no_internet_remove_ads_check_price")
                        .commit();
            }
        } else {
            // Bought: the price is still fetched when online; otherwise priceText is hidden and
            // given zero size so it takes no room. The purchase button is collapsed the same way,
            // and the texts switch to the thank-you wording.
            if (ConnectionUtils.isNetworkConnected(this)) {
                loadSkuPrice();
            } else {
                if (priceText.getVisibility() == View.VISIBLE) {
                    priceText.setVisibility(View.INVISIBLE);
                    priceText.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }
            }
            if (removeAdsButton.getVisibility() == View.VISIBLE) {
                removeAdsButton.setVisibility(View.INVISIBLE);
                removeAdsButton.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
            punchLineText.setText("You have Purchased this plan");
            punchLineText.setTypeface(punchLineText.getTypeface(), Typeface.BOLD);
            goPremiumText.setText(R.string.thanks);
            joinPremiumText.setText("You are a Premium Customer Now");
        }


        // Acts only while the purchase retry fragment is present under its tag. It removes that
        // fragment before building and connecting a new billingClient.
        noInternetRetryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("no_internet_remove_ads");
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(fragment)
                            .commit();
                    billingClient = com.android.billingclient.api.BillingClient.newBuilder((Context) Remove_Ads.this)
                            .setListener(Remove_Ads.this)
                            .build();
                    billingClient.startConnection((com.android.billingclient.api.BillingClientStateListener) Remove_Ads.this);

                }
            }
        };


        // Same pattern for the price path: it removes the price retry fragment, if present, and
        // then reloads the price.
        priceRetryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("no_internet_remove_ads_check_price");
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(fragment)
                            .commit();
                    loadSkuPrice();
                }
            }
        };

        // These action strings must equal the ones sent by NoInternetFragment and
        // CheckPriceNoInternetFragment, or a retry tap never reaches the activity.
        IntentFilter noInternetRemoveAdsFilter = new IntentFilter("com.no.internet.remove.ads");
        registerReceiver(noInternetRetryReceiver, noInternetRemoveAdsFilter);
        IntentFilter checkPriceRemoveAdsFilter = new IntentFilter("com.no.internet.remove.ads.check.price");
        registerReceiver(priceRetryReceiver, checkPriceRemoveAdsFilter);


    }

    @Override
    protected void onDestroy() {
        // Pairs with the registrations in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(noInternetRetryReceiver);
        unregisterReceiver(priceRetryReceiver);
        super.onDestroy();
    }

    /**
     * Offline screen for the purchase path. The Context kept from onAttach is used for the
     * connectivity check and the toast. When online, a retry tap broadcasts
     * com.no.internet.remove.ads, which noInternetRetryReceiver turns into a new attempt.
     * Otherwise the tap only shows a toast and the fragment stays.
     */
    public static class NoInternetFragment extends Fragment {
        Button retryButton;
        Context context;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.no_internet_fragment, container, false);
        }

        @Override
        public void onAttach(Context cont) {
            super.onAttach(cont);
            context = cont;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            retryButton = view.findViewById(R.id.btn_retry);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConnectionUtils.isNetworkConnected(context)) {
                        // requireNonNull throws if the fragment is no longer attached to an
                        // activity when the tap arrives.
                        Objects.requireNonNull(getActivity())
                                .sendBroadcast(new Intent()
                                        .setAction("com.no.internet.remove.ads"));
                    } else {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Same retry screen for the price path. It differs only in the action it broadcasts, which
     * priceRetryReceiver turns into a new price fetch.
     */
    public static class CheckPriceNoInternetFragment extends Fragment {
        Button retryButton;
        Context context;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.no_internet_fragment, container, false);
        }

        @Override
        public void onAttach(Context cont) {
            super.onAttach(cont);
            context = cont;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            retryButton = view.findViewById(R.id.btn_retry);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConnectionUtils.isNetworkConnected(context)) {
                        Objects.requireNonNull(getActivity())
                                .sendBroadcast(new Intent()
                                        .setAction("com.no.internet.remove.ads.check.price"));
                    } else {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


}
