// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a load succeeds at once (onAdLoaded posted);
// show() posts onAdOpened then onAdClosed. Nothing is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No ad unit id is needed here, whereas the SDK throws IllegalStateException when loadAd comes
     * before setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        Ads.post(() -> {
            loading = false;
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Ads.post(() -> {
            if (adListener != null) adListener.onAdOpened();
        });
        Ads.post(() -> {
            if (adListener != null) adListener.onAdClosed();
        });
    }
}
