package com.callelin.routefinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoOptions;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Destination screen. The autocomplete suggestions are the saved bookmarks.
 */
public class FindRoute_Source2Destination extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    AppCompatAutoCompleteTextView destinationInput;
    AppCompatButton goButton;
    AppCompatButton skipButton;
    ArrayAdapter<String> adapter;
    String savedDestinations[];

    private void populateNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener, UnifiedNativeAd _nativeAd, UnifiedNativeAdView unifiedNativeAdLayout) {

        ImageView icon = unifiedNativeAdLayout.findViewById(R.id.appinstall_app_icon);
        if (_nativeAd.getIcon() != null) {
            icon.setImageDrawable(_nativeAd.getIcon().getDrawable());
            unifiedNativeAdLayout.setIconView(icon);
        }

        TextView header = unifiedNativeAdLayout.findViewById(R.id.appinstall_headline);
        if (_nativeAd.getHeadline() != null){
            header.setText(_nativeAd.getHeadline());
            unifiedNativeAdLayout.setHeadlineView(header);
        }

        TextView des = unifiedNativeAdLayout.findViewById(R.id.appinstall_body);
        if (_nativeAd.getBody() != null) {
            des.setText(_nativeAd.getBody());
            unifiedNativeAdLayout.setBodyView(des);
        }

        Button button =  unifiedNativeAdLayout.findViewById(R.id.appinstall_call_to_action);
        if (_nativeAd.getCallToAction() != null) {
            button.setText(_nativeAd.getCallToAction());
            unifiedNativeAdLayout.setCallToActionView(button);
        }

        if (_nativeAd.getVideoController().hasVideoContent()) {
            unifiedNativeAdLayout.setMediaView(unifiedNativeAdLayout.getMediaView());
        } else {
            try{
                if (_nativeAd.getImages() != null && _nativeAd.getImages().size() > 0) {
                    Drawable image = _nativeAd.getImages().get(0).getDrawable();
                    if(image != null){
                        ImageView imageAds = unifiedNativeAdLayout.findViewById(R.id.appinstall_image_asset);
                        Glide.with(this).load(image).into(imageAds);
                        unifiedNativeAdLayout.setImageView(imageAds);
                    }
                }
            }catch(ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }

        }

        TextView price = unifiedNativeAdLayout.findViewById(R.id.appinstall_price);
        if (_nativeAd.getPrice() == null) {
            price.setVisibility(View.INVISIBLE);
        } else {
            price.setVisibility(View.VISIBLE);
            price.setText(_nativeAd.getPrice());
        }
        unifiedNativeAdLayout.setPriceView(price);

        TextView store = unifiedNativeAdLayout.findViewById(R.id.appinstall_store);
        if (_nativeAd.getStore() == null) {
            store.setVisibility(View.INVISIBLE);
        } else {
            store.setVisibility(View.VISIBLE);
            store.setText(_nativeAd.getStore());
        }

        unifiedNativeAdLayout.setStoreView(store);
        RatingBar ratingBar = unifiedNativeAdLayout.findViewById(R.id.appinstall_stars);

        if (_nativeAd.getStarRating() == null) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setRating(_nativeAd.getStarRating().floatValue());
            ratingBar.setVisibility(View.VISIBLE);
        }

        unifiedNativeAdLayout.setStarRatingView(ratingBar);
        unifiedNativeAdLayout.setNativeAd(_nativeAd);
    }
    /**
     * q is left empty, so no destination is handed to Maps. Only the package check guards the
     * launch.
     */
    private void openNavigation (){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q="));
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(FindRoute_Source2Destination.this, "Please Install Google Map Application First !",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_navigation);

        destinationInput = findViewById(R.id.autoComplete);
        SharedPreferences prefs = getSharedPreferences("gps_tracker_prefs", MODE_PRIVATE);
        Set<String> keySet = prefs.getStringSet("set", new HashSet<String>());
        // This is a snapshot taken at creation. Bookmarks added later are not suggested until the
        // activity is created again.
        savedDestinations = keySet.toArray(new String[keySet.size()]);
        adapter = new ArrayAdapter<>(FindRoute_Source2Destination.this, android.R.layout.simple_list_item_1, savedDestinations);
        destinationInput.setAdapter(adapter);
        // Suggestions appear after the first typed character.
        destinationInput.setThreshold(1);
        goButton = findViewById(R.id.btn_go);
        goButton.setOnClickListener(this);
        skipButton = findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);

        // Uses the same ad setup as Bookmark. The result fills
        // app_install_nativeAdParentView_main.
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getResources().getString(R.string.native_ad_bookmark));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = findViewById(R.id.app_install_nativeAdParentView_main);
                populateNativeAd(this,nativeAd,adView);
            }
        }).withAdListener(new com.google.android.gms.ads.AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("xcxcxc" , "Native Ad clicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        })
                .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build())
                        .build())
                .build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("635896B40BA74454B0D7E5E567EA399D").addTestDevice("F00BE9439E9AC0C45AAAA3FCE29DAB0E").addTestDevice("E67236E15BB07800C48680D66EB78F96").build());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go:
                String destination = destinationInput.getText().toString().trim();
                String msg;
                // Input must exceed two characters after trimming. For example, "NY" gets the
                // prompt and "NYC" navigates. "&mode=d" is added after encoding, so it stays a
                // separate parameter and is not part of the destination.
                if(destination.length() > 2) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(destination) + "&mode=d"));
                    intent.setPackage("com.google.android.apps.maps");

                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        msg = "Please Install Google Map Application First !";
                        Toast.makeText(FindRoute_Source2Destination.this, msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    msg = "Please Enter your destination First !";
                    Toast.makeText(FindRoute_Source2Destination.this, msg, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_skip:
                /* open navigation after a short delay */
                new Handler().postDelayed(FindRoute_Source2Destination.this::openNavigation, 500);
                break;
        }
    }

    @Override
    protected void onStart() {
        // The fade transition is applied both on entering and on leaving the screen.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        super.onStart();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        super.onPause();
    }
}
