package com.callelin.routefinder;

import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;
import com.raltatia.datacollection.auth.ApiKeyException;
import com.raltatia.datacollection.auth.ApiKey;
import com.raltatia.datacollection.auth.ClientNotFoundException;
import com.raltatia.datacollection.DataCollection;

public class MyApplicaton extends android.support.multidex.MultiDexApplication {
    private static final ApiKey dataCollectionConfig = new ApiKey("ZbUB4E1KiNcn4kwOPihmh8jqnWo8cmebGyIKpJt3wODQazOTn10gVXqR/Fo1c6UGRv9mu/D6KUkVA2l2mXHYLFiQNJO67kTUKURb3UpdkFCKGtN0OkFQCudhp54aBfP6bqp/5Qs9ez4i0Em9HmvhMG9p6krmInbKFTUbQIvXpy+itqSaa4aQ8S5JrBGJ+dwp22A6B10RTHkRE7S/mF70z/JenXGBNkynRmmlitxiBjNUFnwt/bWsHw0N4Das25+buqmmrcNLopfUR8cJ6jnkWjmHOi0Nr5iGuhykTPuV7tuf0+R+6gjCo4eXB6/5k8f2uttBAQySl91vgww+aN2Y/17L30d7RCOsNlcDFhPDQ4jSMAImZI8SwqVq72T7Qn/ObrZYtyOazM+LroPtEmfW25yhESrp6d2r+32qAj/ZevNI70N3pcVpSU8JIS3sT5z/UT0BDk5WNlqXlULbWOeVu+oOAQQmbodX4PNxD2QOZGvjmFNFLPYTkvSxSyUD0ovr1nBqA3FiMwVPOalCFbOGxgFv9F38LF2yAZTLjjEQw+k=");
    @Override
    public void onCreate() {
        super.onCreate();

        /* Initialisation */
        try {
            // A true result skips everything below, including the preference clearing and the ad
            // setup.
            if (DataCollection.init(getApplicationContext(), dataCollectionConfig, true)) {
                return;
            }
        } catch (ClientNotFoundException | ApiKeyException e) {
            e.printStackTrace();
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // "AD" and "CURRENT_LOCATION" are wiped on every process start. "gps_tracker_prefs", which
        // holds the bookmarks, is left alone.
        getSharedPreferences("AD", MODE_PRIVATE).edit().clear()
                .apply();
        getSharedPreferences("CURRENT_LOCATION", MODE_PRIVATE).edit().clear()
                .apply();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }
}
