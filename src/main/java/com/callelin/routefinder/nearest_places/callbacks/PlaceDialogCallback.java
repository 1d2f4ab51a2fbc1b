package com.callelin.routefinder.nearest_places.callbacks;

import android.support.v7.app.e;

public interface PlaceDialogCallback {
    void onResult(String title, String message, e activity);
}
