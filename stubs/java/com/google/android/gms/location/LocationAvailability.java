// Stand-in for Google Play services' LocationAvailability: the stand-in never reports a change of it.
package com.google.android.gms.location;

public class LocationAvailability {
}
