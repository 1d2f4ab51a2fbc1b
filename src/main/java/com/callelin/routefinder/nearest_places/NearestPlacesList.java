package com.callelin.routefinder.nearest_places;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.liveroutefinder.number.tracker.and.compass.R;

/**
 * Hosts the nearby-place pages in a ViewPager with tabs and loads one interstitial ad.
 */
public class NearestPlacesList extends AppCompatActivity {
    /**
     * This screen's ad; each onCreate makes a new instance.
     */
    InterstitialAd interstitialAd;

    /*
 This is where we see the places that are nearby we show it with tabs so
 you can switch from one tab to another using a finger swing or by pressing
  on the tab itself
  */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_placelistview);
        // The ads SDK is initialised before the first ad request below.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id_route_finder));

       interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit));

        // Listed devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("6389BE7E4070E801E132D953BD201D5D")
                .addTestDevice("F02E20BD1B0773BA567B7F399C543B6A")
                .build();
        interstitialAd.loadAd(adRequest);

        TabLayout tabLayout = findViewById(R.id.my_tab_layout);

        final ViewPager viewPager = findViewById(R.id.nearby_places_viewpager);

        PlaceFragmentPagerAdapter adapter = new PlaceFragmentPagerAdapter(getSupportFragmentManager());

        // The adapter must be set before setupWithViewPager, which creates one tab per adapter
        // page.
        viewPager.setAdapter(adapter);
        //bind the tabs to the view pager
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

}
