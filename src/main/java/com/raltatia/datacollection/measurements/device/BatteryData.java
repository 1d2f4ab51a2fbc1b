/*
 * Turns a battery reading into a schedule event: any nonzero batteryPlugged means power connected,
 * and zero means disconnected.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class BatteryData extends BatteryState {
    @Override
    public final ScheduleEvent getEvent() {
        return this.batteryPlugged != 0 ? ScheduleEvent.POWER_CONNECTED : ScheduleEvent.POWER_DISCONNECTED;
    }
}
