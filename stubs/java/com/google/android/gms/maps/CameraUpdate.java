// Stand-in for the Google Maps SDK's CameraUpdate: a change to apply to the stand-in GoogleMap's camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition camera);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition camera) {
        return change.apply(camera);
    }
}
