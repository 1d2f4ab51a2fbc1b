/*
 * Robolectric shadow that replaces Geocoder's isPresent and getFromLocation with answers from
 * static state. A test calls answer before the lookup, and every Geocoder the app creates then
 * returns those lines; lookupThread lets the test check which thread made the lookup.
 */
package com.callelin.routefinder;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Robolectric's ShadowGeocoder keeps its answer per instance, and the app makes a new Geocoder for
 * each lookup: this shadow gives every Geocoder the one answer a test sets.
 */
@Implements(Geocoder.class)
public class GeocoderAnswer {
    /**
     * Static, so a Geocoder created after answer is called still sees the list; nothing here
     * resets it between tests, so each test should set its own.
     */
    private static List<Address> answer = new ArrayList<>();
    /** The thread of the last lookup. */
    public static volatile Thread lookupThread;

    public static void answer(String... addressLines) {
        // A new list on each call instead of clearing the old one, so an earlier reference to the
        // previous answer is left unchanged.
        answer = new ArrayList<>();
        for (String line : addressLines) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, line);
            answer.add(address);
        }
    }

    @Implementation
    protected static boolean isPresent() {
        // Always reports a geocoder as available, so isPresent checks in the code under test pass.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Volatile because lookups may run off the test thread and the test reads this afterwards.
        lookupThread = Thread.currentThread();
        // Capped at maxResults: with three lines set and maxResults 1, only the first comes back;
        // the copy keeps callers from changing the stored answer.
        return new ArrayList<>(answer.subList(0, Math.min(maxResults, answer.size())));
    }
}
