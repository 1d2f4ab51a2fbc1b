// Stand-in for Google Play services' GoogleApiAvailabilityLight (the Play services app is not on these machines):
// only the client library version constant that the SDK's daily report carries.
package com.google.android.gms.common;

public class GoogleApiAvailabilityLight {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
}
