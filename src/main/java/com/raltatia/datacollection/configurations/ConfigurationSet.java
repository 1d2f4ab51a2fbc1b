package com.raltatia.datacollection.configurations;

import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's configuration, with the values used until the server sends others.
 */
public class ConfigurationSet {
    boolean wifiScanCooldownEnabled = true;
    /**
     * ms between two recorded Wi-Fi scan times.
     */
    long wifiScanCooldown = 15 * 60 * 1000L;

    public boolean isWifiScanCooldownEnabled() {
        return wifiScanCooldownEnabled;
    }

    public long getWifiScanCooldown() {
        return wifiScanCooldown;
    }

    boolean fusedLocation = true;
    long locationInterval = 60 * 1000L;
    long locationFastestInterval = 10 * 1000L;
    /**
     * 0 or less leaves the request's own maximum wait.
     */
    long locationMaxWaitTime;
    /**
     * 0 or less leaves the number of updates unbounded.
     */
    int locationMaxUpdates;

    public boolean usesFusedLocation() {
        return fusedLocation;
    }

    public long getLocationInterval() {
        return locationInterval;
    }

    public long getLocationFastestInterval() {
        return locationFastestInterval;
    }

    public long getLocationMaxWaitTime() {
        return locationMaxWaitTime;
    }

    public int getLocationMaxUpdates() {
        return locationMaxUpdates;
    }

    boolean oreoEnabled = true;

    public boolean isOreoEnabled() {
        return oreoEnabled;
    }

    /**
     * ms between two runs of the PERIODIC routine.
     */
    long periodicInterval = 15 * 60 * 1000L;
    /**
     * The measurements each event runs: PERIODIC the core set, a move the cell, a Wi-Fi connection
     * the upload speed test, a call's end its parameters, a boot or shutdown the battery, and each
     * other watched state change the probe that tells it.
     */
    final Map<ScheduleEvent, List<MeasurementType>> routines = new EnumMap<>(ScheduleEvent.class);

    {
        routines.put(ScheduleEvent.PERIODIC, Arrays.asList(MeasurementType.BATTERY,
                MeasurementType.CURRENT_CELL_LOC, MeasurementType.CURRENT_WIFI, MeasurementType.WIFI_SCAN,
                MeasurementType.NETWORK_CAPABILITIES, MeasurementType.LOCATION));
        routines.put(ScheduleEvent.SIGNIFICANT_LOCATION_AND_TIME_CHANGE, Collections.singletonList(MeasurementType.CURRENT_CELL_LOC));
        routines.put(ScheduleEvent.WIFI_CONNECTED, Collections.singletonList(MeasurementType.CORE_X_SPEED));
        routines.put(ScheduleEvent.CALL_ENDED, Collections.singletonList(MeasurementType.CALL_PARAMETERS));
        routines.put(ScheduleEvent.SCREEN_ON, Collections.singletonList(MeasurementType.SCREEN_ON_OFF));
        routines.put(ScheduleEvent.SCREEN_OFF, Collections.singletonList(MeasurementType.SCREEN_ON_OFF));
        routines.put(ScheduleEvent.POWER_CONNECTED, Collections.singletonList(MeasurementType.POWER_ON_OFF));
        routines.put(ScheduleEvent.POWER_DISCONNECTED, Collections.singletonList(MeasurementType.POWER_ON_OFF));
        routines.put(ScheduleEvent.DEVICE_BOOT, Collections.singletonList(MeasurementType.BATTERY));
        routines.put(ScheduleEvent.DEVICE_SHUTDOWN, Collections.singletonList(MeasurementType.BATTERY));
        routines.put(ScheduleEvent.INTENSIVE_DATA_TRANSFER_ON, Collections.singletonList(MeasurementType.DATA_USAGE));
    }

    public long getPeriodicInterval() {
        return periodicInterval;
    }

    public Map<ScheduleEvent, List<MeasurementType>> getRoutines() {
        return routines;
    }

    /**
     * Where the upload speed test sends its bytes.
     */
    ServerConfig uploadServer = new ServerConfig("collector", "https://data-api-prod.collector.example/speedtest/upload");

    public ServerConfig getUploadServer() {
        return uploadServer;
    }

    /**
     * A video test's sample times, in ms after playback starts; the last ends the test.
     */
    int firstVideoSample = 5000;
    int secondVideoSample = 10000;
    int thirdVideoSample = 20000;
    int fourthVideoSample = 30000;

    public int getFirstVideoSample() {
        return firstVideoSample;
    }

    public int getSecondVideoSample() {
        return secondVideoSample;
    }

    public int getThirdVideoSample() {
        return thirdVideoSample;
    }

    public int getFourthVideoSample() {
        return fourthVideoSample;
    }

    boolean coreEnabled = true;
    boolean speedCellEnabled = true;
    boolean speedWifiEnabled = true;

    public boolean isCoreEnabled() {
        return coreEnabled;
    }

    public boolean isSpeedCellEnabled() {
        return speedCellEnabled;
    }

    public boolean isSpeedWifiEnabled() {
        return speedWifiEnabled;
    }
}
