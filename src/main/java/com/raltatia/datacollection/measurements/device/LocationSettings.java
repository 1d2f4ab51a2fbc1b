/*
 * Holds three thread-safe location flags, for balanced power, location mode and location
 * availability. Each starts false and is changed only through the package-private setters.
 */
package com.raltatia.datacollection.measurements.device;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationSettings {

    AtomicBoolean balancePowerEnabled;
    AtomicBoolean locationEnabled;
    AtomicBoolean locationAvailable = new AtomicBoolean(false);

    public LocationSettings() {
        balancePowerEnabled = new AtomicBoolean(false);
        locationEnabled = new AtomicBoolean(false);
    }

    final void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled.set(locationEnabled);
    }

    final void setLocationAvailable(boolean locationAvailable) {
        this.locationAvailable.set(locationAvailable);
    }

    final void setBalancePowerEnabled(boolean balancePowerEnabled) {
        this.balancePowerEnabled.set(balancePowerEnabled);
    }

    @Override
    public String toString() {
        // Only the balanced-power and location-enabled flags are printed.
        return "LocationSettings{" +
                "mBalancePowerEnabled=" + balancePowerEnabled +
                ", mLocationEnabled=" + locationEnabled +
                '}';
    }
}
