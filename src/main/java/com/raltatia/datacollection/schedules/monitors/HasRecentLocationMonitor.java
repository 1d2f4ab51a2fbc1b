/*
 * Singleton HAS_RECENT_LOCATION monitor: a location-provider change or the minute tick queues the
 * probe, so the event is checked about once a minute while started; LacksRecentLocationMonitor
 * listens to the same actions.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.location.LocationManager;
import com.raltatia.datacollection.schedules.LocationBasedMonitor;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class HasRecentLocationMonitor extends BroadcastMonitor implements LocationBasedMonitor {
    private static final HasRecentLocationMonitor instance = new HasRecentLocationMonitor();

    public HasRecentLocationMonitor() {
        super(ScheduleEvent.HAS_RECENT_LOCATION, LocationManager.PROVIDERS_CHANGED_ACTION, Intent.ACTION_TIME_TICK);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
