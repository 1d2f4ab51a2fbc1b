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

import com.a.a.c_2;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.j;
import com.google.android.gms.ads.k;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Destination screen. The autocomplete suggestions are the saved bookmarks.
 */
public class FindRoute_Source2Destination extends android.support.v7.app.e implements View.OnClickListener {
    AppCompatAutoCompleteTextView destinationInput;
    AppCompatButton goButton;
    AppCompatButton skipButton;
    ArrayAdapter<String> adapter;
    String savedDestinations[];

    private void populateNativeAd(j.a_2 unifiedNativeAdv, j _nativeAd, UnifiedNativeAdView unifiedNativeAdLayout) {

        ImageView icon = unifiedNativeAdLayout.findViewById(R.id.appinstall_app_icon);
        if (_nativeAd.d() != null) {
            icon.setImageDrawable(_nativeAd.d().a());
            unifiedNativeAdLayout.setIconView(icon);
        }

        TextView header = unifiedNativeAdLayout.findViewById(R.id.appinstall_headline);
        if (_nativeAd.a() != null){
            header.setText(_nativeAd.a());
            unifiedNativeAdLayout.setHeadlineView(header);
        }

        TextView des = unifiedNativeAdLayout.findViewById(R.id.appinstall_body);
        if (_nativeAd.c() != null) {
            des.setText(_nativeAd.c());
            unifiedNativeAdLayout.setBodyView(des);
        }

        Button button =  unifiedNativeAdLayout.findViewById(R.id.appinstall_call_to_action);
        if (_nativeAd.e() != null) {
            button.setText(_nativeAd.e());
            unifiedNativeAdLayout.setCallToActionView(button);
        }

        if (_nativeAd.j().b()) {
            unifiedNativeAdLayout.setMediaView(unifiedNativeAdLayout.getMediaView());
        } else {
            try{
                if (_nativeAd.b() != null && _nativeAd.b().size() > 0) {
                    Drawable image = _nativeAd.b().get(0).a();
                    if(image != null){
                        ImageView imageAds = unifiedNativeAdLayout.findViewById(R.id.appinstall_image_asset);
                        c_2.a(this).a(image).a(imageAds);
                        unifiedNativeAdLayout.setImageView(imageAds);
                    }
                }
            }catch(ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }

        }

        TextView price = unifiedNativeAdLayout.findViewById(R.id.appinstall_price);
        if (_nativeAd.i() == null) {
            price.setVisibility(View.INVISIBLE);
        } else {
            price.setVisibility(View.VISIBLE);
            price.setText(_nativeAd.i());
        }
        unifiedNativeAdLayout.setPriceView(price);

        TextView store = unifiedNativeAdLayout.findViewById(R.id.appinstall_store);
        if (_nativeAd.h() == null) {
            store.setVisibility(View.INVISIBLE);
        } else {
            store.setVisibility(View.VISIBLE);
            store.setText(_nativeAd.h());
        }

        unifiedNativeAdLayout.setStoreView(store);
        RatingBar ratingBar = unifiedNativeAdLayout.findViewById(R.id.appinstall_stars);

        if (_nativeAd.g() == null) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setRating(_nativeAd.g().floatValue());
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

        destinationInput = (AppCompatAutoCompleteTextView) findViewById(R.id.autoComplete);
        SharedPreferences prefs = getSharedPreferences("gps_tracker_prefs", MODE_PRIVATE);
        Set<String> keySet = prefs.getStringSet("set", new HashSet<String>());
        // This is a snapshot taken at creation. Bookmarks added later are not suggested until the
        // activity is created again.
        savedDestinations = keySet.toArray(new String[keySet.size()]);
        adapter = new ArrayAdapter<>(FindRoute_Source2Destination.this, android.R.layout.simple_list_item_1, savedDestinations);
        destinationInput.setAdapter(adapter);
        // Suggestions appear after the first typed character.
        destinationInput.setThreshold(1);
        goButton = (AppCompatButton) findViewById(R.id.btn_go);
        goButton.setOnClickListener(this);
        skipButton = (AppCompatButton) findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);

        // Uses the same ad setup as Bookmark. The result fills
        // app_install_nativeAdParentView_main.
        com.google.android.gms.ads.b_2.a_2 builder = new com.google.android.gms.ads.b_2.a_2(this, getResources().getString(R.string.native_ad_bookmark));
        builder.a(new j.a_2() {
            @Override
            public void a(j nativeAd) {
                UnifiedNativeAdView adView = findViewById(R.id.app_install_nativeAdParentView_main);
                populateNativeAd(this,nativeAd,adView);
            }
        }).a(new com.google.android.gms.ads.a_2(){

            @Override
            public void a() {
                super.a();
            }

            @Override
            public void b() {
                super.b();
                Log.d("xcxcxc" , "Native Ad clicked");
            }

            @Override
            public void c() {
                super.c();
            }
        })
                .a(new com.google.android.gms.ads.formats.c.a_2()
                        .a(new k.a_2()
                                .a(true)
                                .a())
                        .a())
                .a().a(new com.google.android.gms.ads.c_2.a_2().b("635896B40BA74454B0D7E5E567EA399D").b("F00BE9439E9AC0C45AAAA3FCE29DAB0E").b("E67236E15BB07800C48680D66EB78F96").a());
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
