/*
 * Reads per-interface traffic counters from the Linux sysfs statistics files, choosing the
 * interface name by network type. Cellular tries three rmnet names in a fixed order. Wi-Fi uses
 * the wifi.interface system property, which is read once through reflection and cached, and falls
 * back to eth0.
 */
package com.raltatia.datacollection.measurements.device;

import android.text.TextUtils;

import com.raltatia.datacollection.measurements.device.TrafficSnapshot.NetworkType;
import com.raltatia.datacollection.measurements.device.TrafficSnapshot.TrafficDirection;
import com.raltatia.datacollection.measurements.device.TrafficSnapshot.TrafficMetric;
import com.raltatia.datacollection.settings.FileUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Reads interface counters exposed by Linux in the virtual /sys/class/net/xxx/statistics/ files.
 */
class NetStatsReader implements TrafficReader {

    /**
     * Shared by all instances; it is set on the first Wi-Fi read and never refreshed.
     */
    private static String iface;

    /** Return the first value read from first match in paths or null if no matches could be read. */
    private static Long readFirstAvailable(String... paths) {
        for (String path : paths) {
            try {
                // Any exception while reading moves on to the next path. A file that reads but
                // does not parse yields -1, which is returned and ends the search.
                return readLongFile(path);
            } catch (Exception ignored) {
                // Ignore this OS variant, just continue
            }
        }
        return null;
    }

    /**
     * Reads a named system property, or returns an empty string if it cannot be read.
     */
    private static String getSystemProperty(String key) {
        String value = "";
        try {
            Class c =
                    Class.forName("android.os.SystemProperties");
            // android.os.SystemProperties is hidden from the public SDK, so it is reached by
            // reflection; any failure leaves the empty default.
            Method get = c.getMethod("get", new Class[]{
                    String.class
            });
            // get is a static method, hence the null receiver.
            value = (String)(get.invoke(null, key));
        } catch (Exception ignored) {
            // Ignored
        }
        return value;
    }

    private static String buildStatsPath(String iface, TrafficDirection direction,
            TrafficMetric metric) {
        // For interface rmnet0 the path is /sys/class/net/rmnet0/statistics/ followed by the
        // direction and metric names, each lowercased and joined by an underscore.
        return "/sys/class/net/" + iface + "/statistics/" + direction.name().toLowerCase() + "_" + metric
                .name().toLowerCase();
    }

    private static long readLongFile(String filename) {
        try {
            return Long.parseLong(FileUtils.readFile(new File(filename)));
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    @Override
    public final Long readCounter(NetworkType type, TrafficDirection direction, TrafficMetric metric) {
        switch (type) {
            case CELL:
                return readFirstAvailable(
                        buildStatsPath("rmnet_data0", direction, metric),
                        buildStatsPath("rmnet0", direction, metric),
                        buildStatsPath("rmnet_usb0", direction, metric));
            case WIFI:
                if (iface == null) {
                    String wifiProp = getSystemProperty("wifi.interface");
                    iface = TextUtils.isEmpty(wifiProp) ? "eth0" : wifiProp;
                }
                return readFirstAvailable(buildStatsPath(iface, direction, metric));
        }
        // Network types other than CELL and WIFI yield null.
        return null;
    }
}
