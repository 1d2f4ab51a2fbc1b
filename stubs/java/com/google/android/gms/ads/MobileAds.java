// Stand-in for the Google Mobile Ads SDK's MobileAds (AdMob is not on these machines): initialising only records the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
