/*
 * Filters location snapshots: every check is ANDed, and a null snapshot fails first.
 */
package com.raltatia.datacollection.measurements.device;

/**
 * A fix worth keeping: known, on the globe, not the 0,0 of an empty fix, and not older than
 * MAX_AGE (a fix restored from the preferences is usually older).
 */
class LocationValidator {
    /**
     * 600000 ms, so a fix aged 599999 ms passes and one aged 600000 ms fails.
     */
    static final long MAX_AGE = 10 * 60 * 1000L;

    static boolean isValid(LocationSnapshot location) {
        return location != null
                && location.time > 0
                && location.getAge() < MAX_AGE
                && Math.abs(location.latitude) <= 90
                && Math.abs(location.longitude) <= 180
                && !(location.latitude == 0 && location.longitude == 0);
    }
}
