/*
 * Decides when uploads may run and builds their endpoint address. A single lazily created instance
 * holds the base list of required device events, Wi-Fi then power. isWindowOpen measures the time
 * since the last send, relaxes those requirements as that time grows, and then applies the cached
 * sending preference before checking each event with ScheduleManager. buildUrl maps a measurement
 * type to a path under one fixed base address. isCoreExtra groups a set of extra measurement
 * types.
 */
package com.raltatia.datacollection.reporting;

import com.raltatia.datacollection.settings.PreferencesHelper;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

import java.util.ArrayList;
import java.util.List;

public class UploadPolicy {

    private final List<ScheduleEvent> conditions;
    SendingPreference preference;
    static long lastSendTime = 0;
    static long lastCheckTime = 0;

    /**
     * At first both Wi-Fi and power are required. Later checks remove conditions from the end of
     * a copy of this list, so the removals last for that check only.
     */
    private UploadPolicy() {
        this.conditions = new ArrayList<>();
        this.conditions.add(ScheduleEvent.WIFI_CONNECTED);
        this.conditions.add(ScheduleEvent.POWER_CONNECTED);
        preference = new SendingPreference();
    }

    /**
     * The holder class is initialised on the first call, which gives lazy, thread-safe creation
     * through class initialisation.
     */
    public static UploadPolicy getInstance() {


        return PolicyHolder.INSTANCE;
    }

    private final static class PolicyHolder {
        public static final UploadPolicy INSTANCE = new UploadPolicy();
    }

    /**
     * Covers speed, report, UDP and the six video types. CORE_X_WIFISCAN is not included.
     */
    public static boolean isCoreExtra(MeasurementType type) {
        return type == MeasurementType.CORE_X_SPEED ||
                type == MeasurementType.CORE_X_REPORT ||
                type == MeasurementType.CORE_X_UDP ||
                type == MeasurementType.CORE_X_NETFLIX_MEDIA_PLAYER_VIDEOTEST ||
                type == MeasurementType.CORE_X_YOUTUBE_MEDIA_PLAYER_VIDEOTEST ||
                type == MeasurementType.CORE_X_RALTATIA_MEDIA_PLAYER_VIDEOTEST ||
                type == MeasurementType.CORE_X_FACEBOOK_MEDIA_PLAYER_VIDEOTEST ||
                type == MeasurementType.CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST ||
                type == MeasurementType.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST;
    }

    static String buildUrl(MeasurementType type) {
        // Types with no case below keep the empty path, so the result is the base address alone.
        String typePath = "";

        switch (type) {
            case CORE_SESSION:
                typePath = "session";
                break;
            case DAILY:
                typePath = "daily";
                break;
            case CORE:
                typePath = "core";
                break;
            case CORE_X_REPORT:
                typePath = "report";
                break;
            case CORE_X_WIFISCAN:
                typePath = "wifiscan";
                break;
            case CORE_X_SPEED:
                typePath = "speed";
                break;
            case CORE_X_NETFLIX_MEDIA_PLAYER_VIDEOTEST:
            case CORE_X_YOUTUBE_MEDIA_PLAYER_VIDEOTEST:
            case CORE_X_RALTATIA_MEDIA_PLAYER_VIDEOTEST:
            case CORE_X_FACEBOOK_MEDIA_PLAYER_VIDEOTEST:
            case CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST:
            case CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST:
                typePath = "video";
                break;
            case CORE_X_UDP:
                typePath = "udp";
                break;
        }
        return "https://data-api-prod.collector.example/android/v3/" + typePath;

    }

    /**
     * The window is closed before minWait has passed since the last send, and open regardless of
     * conditions after maxSkipWait. Between the two, conditions are dropped from the end of the
     * list as time passes. For example, with minWait 4h, maxSkipWait 5h and two conditions, the
     * drop thresholds fall at 4.5h and 5h, so power is dropped half an hour into the window.
     */
    final boolean isWindowOpen(long lastSentTime, long minWait, long maxSkipWait) {

        long now = System.currentTimeMillis();

        // Closed while less than minWait has passed since lastSentTime.
        if (lastSentTime + minWait > now) {
            return false;
        }

        // Open without any condition check once strictly more than maxSkipWait has passed.
        if (lastSentTime + maxSkipWait < now) {
            return true;
        }

        long maximumWaitExcludingForce = maxSkipWait - minWait;
        long consideredExhausted = lastSentTime + minWait;
        final List<ScheduleEvent> conditions = new ArrayList<>(this.conditions);

        // Splits the span between the two waits evenly across the conditions. The size check
        // avoids division by zero if the list is empty.
        long partialTime = conditions.size() > 0 ? maximumWaitExcludingForce / conditions.size() : 0;
        long maxTime = consideredExhausted;

        // Each slot that has fully passed drops the last remaining condition. With a 4h window
        // start, 30-minute slots and now at 4h40: the first threshold of 4h30 has passed, so power
        // is removed; the next threshold is 5h and now is before it, so the loop stops with only
        // Wi-Fi.
        while (conditions.size() > 0) {
            maxTime += partialTime;

            if (now <= maxTime) {
                break;
            }

            // Conditions exhausted
            int last = conditions.size() - 1;
            Integer.valueOf(conditions.size());
            conditions.remove(last);
        }

        // Preference 0 requires Wi-Fi again even after it was dropped, and preference 1 never
        // requires it. Any other value leaves the list as the loop left it.
        if (preference.getPreference() == 0
                && !conditions.contains(ScheduleEvent.WIFI_CONNECTED)) {
            conditions.add(ScheduleEvent.WIFI_CONNECTED);
        } else if (preference.getPreference() == 1
                && conditions.contains(ScheduleEvent.WIFI_CONNECTED)) {
            conditions.remove(ScheduleEvent.WIFI_CONNECTED);
        }

        // Every remaining event must be active. An empty list opens the window.
        for (ScheduleEvent event : conditions) {
            if (!ScheduleManager.isActive(event.name())) {
                return false;
            }
        }
        return true;
    }

    public static class SendingPreference {
        /**
         * -1 means not yet read. The first read caches the stored value, or the default when none
         * is stored, and this object keeps it from then on.
         */
        private int cachedPreference = -1;

        public final int getPreference() {
            if (this.cachedPreference < 0) {
                int mobilePreference = PreferencesHelper.getPreferences().getInt("sending_preference", -1);
                this.cachedPreference =
                        mobilePreference == -1
                                ? PreferencesHelper.getDefaultPreference()
                                : mobilePreference;
            }

            return this.cachedPreference;
        }
    }
}
