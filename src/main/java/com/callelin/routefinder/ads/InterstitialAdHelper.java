/*
 * Loads an AdMob interstitial and shows it once it finishes loading. init must run first because
 * it creates the InterstitialAd for the given Context and sets its ad unit id. loadAd sends its
 * request on that same object, and the field stays null until init runs.
 */
package com.callelin.routefinder.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdHelper implements InterstitialAdController {

    private InterstitialAd interstitialAd;

    @Override
    public void loadAd() {
        // Devices listed as test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("6389BE7E4070E801E132D953BD201D5D")
                .addTestDevice("F02E20BD1B0773BA567B7F399C543B6A")
                .build();
        interstitialAd.loadAd(adRequest);
        // The listener is attached after the load request. Its onAdLoaded() callback calls show() only when
        // interstitialAd.isLoaded() returns true, and otherwise only logs.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        });

    }

    @Override
    public void init(Context context) {
        interstitialAd = new InterstitialAd(context);
        // The ad unit id comes from a string resource, not from the caller.
        String adUnitId = context.getResources().getString(com.liveroutefinder.number.tracker.and.compass.R.string.admob_interstitial_ad_unit);
        interstitialAd.setAdUnitId(adUnitId);
    }
}
