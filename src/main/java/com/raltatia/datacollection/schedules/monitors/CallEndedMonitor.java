/*
 * Singleton CALL_ENDED monitor on phone-state broadcasts; CallStartedMonitor hears the same
 * action, so only the event's probe tells an ended call from a started one.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.telephony.TelephonyManager;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class CallEndedMonitor extends BroadcastMonitor {
    private static final CallEndedMonitor instance = new CallEndedMonitor();

    public CallEndedMonitor() {
        super(ScheduleEvent.CALL_ENDED, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
