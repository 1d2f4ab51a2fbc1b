/*
 * Callback that delivers a search URL, a place type and an AppCompatActivity to its receiver.
 */
package com.callelin.routefinder.nearest_places.callbacks;

import android.support.v7.app.AppCompatActivity;

public interface PlaceDialogCallback {
    void onResult(String searchUrl, String placeType, AppCompatActivity activity);
}
