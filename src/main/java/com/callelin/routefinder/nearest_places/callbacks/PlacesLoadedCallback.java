/*
 * Callback that receives a list of NearbyPlace results together with a Context once they have been
 * loaded.
 */
package com.callelin.routefinder.nearest_places.callbacks;

import android.content.Context;

import com.callelin.routefinder.nearest_places.model.NearbyPlace;

import java.util.List;

public interface PlacesLoadedCallback {
    void onPlacesLoaded(Context context, List<NearbyPlace> nearbyPlacesList);
}
