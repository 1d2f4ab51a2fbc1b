/*
 * Singleton CALL_STARTED monitor on phone-state broadcasts; CallEndedMonitor hears the same
 * action, so only the event's probe tells a started call from an ended one.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.telephony.TelephonyManager;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class CallStartedMonitor extends BroadcastMonitor {
    private static final CallStartedMonitor instance = new CallStartedMonitor();

    public CallStartedMonitor() {
        super(ScheduleEvent.CALL_STARTED, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
