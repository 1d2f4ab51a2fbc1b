/*
 * Declares an interstitial ad source with two calls, init taking a Context and loadAd.
 */
package com.callelin.routefinder.ads;

import android.content.Context;

public interface InterstitialAdController {
    void loadAd();

    void init(Context context);
}
