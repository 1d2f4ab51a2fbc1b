package com.callelin.routefinder.nearest_places;

import android.support.v7.app.AppCompatActivity;

/**
 * Shows the nearby places of the type in the "place_type" extra, marked with the "place_icon" extra.
 */
public class NearestPlaceOnMapActivity extends AppCompatActivity {
}
