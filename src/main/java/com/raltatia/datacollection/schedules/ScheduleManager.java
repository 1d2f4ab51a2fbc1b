/*
 * Ties each schedule event to the monitor class that watches it, and starts or stops monitor
 * instructions by kind. ScheduleEvent pairs opposite events in its static block and gives each
 * pair one shared probe, which isActive runs to learn which side currently holds. start and stop
 * send periodic instructions to PeriodicReceiver: through scheduled tasks or a Timer when the
 * interval is under a minute, and through an alarm at a persisted next time otherwise. One-shot
 * instructions go to OneShotReceiver with a persisted fire time, and any other instruction is
 * handed to its own monitor.
 */
package com.raltatia.datacollection.schedules;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.schedules.monitors.BatteryLowReceiver;
import com.raltatia.datacollection.schedules.monitors.BatteryOkayReceiver;
import com.raltatia.datacollection.schedules.monitors.BootReceiver;
import com.raltatia.datacollection.schedules.monitors.CallEndedMonitor;
import com.raltatia.datacollection.schedules.monitors.CallStartedMonitor;
import com.raltatia.datacollection.schedules.monitors.DeviceShutdownMonitor;
import com.raltatia.datacollection.schedules.monitors.HasRecentLocationMonitor;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferOffMonitor;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferOnMonitor;
import com.raltatia.datacollection.schedules.monitors.LacksRecentLocationMonitor;
import com.raltatia.datacollection.schedules.monitors.PowerConnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.PowerDisconnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.ScreenOffMonitor;
import com.raltatia.datacollection.schedules.monitors.ScreenOnMonitor;
import com.raltatia.datacollection.schedules.monitors.SignificantLocationMonitor;
import com.raltatia.datacollection.schedules.monitors.SignificantMotionMonitor;
import com.raltatia.datacollection.schedules.monitors.WifiConnectedMonitor;
import com.raltatia.datacollection.schedules.monitors.WifiDisconnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.WifiOffMonitor;
import com.raltatia.datacollection.schedules.monitors.WifiOnMonitor;
import com.raltatia.datacollection.schedules.timebased.OneShotReceiver;
import com.raltatia.datacollection.schedules.timebased.PeriodicReceiver;
import com.raltatia.datacollection.schedules.timebased.ScheduleTimeStore;
import com.raltatia.datacollection.utils.SchedulingUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ScheduleManager {

    /**
     * Each constant names the monitor class that resolveMonitor turns into a singleton, and EMPTY
     * carries null. Enum constants are single shared instances, so the monitor, probe and
     * complement set on them are global state seen by every caller.
     */
    public enum ScheduleEvent implements Monitor {

        EMPTY(null),

        ONE_SHOT(OneShotReceiver.class),
        PERIODIC(PeriodicReceiver.class),
        REFRESH_BASE_ROUTINES(BaseRoutinesRefresher.class),
        SCREEN_ON(ScreenOnMonitor.class),
        SCREEN_OFF(ScreenOffMonitor.class),
        BATTERY_LOW(BatteryLowReceiver.class),
        BATTERY_OKAY(BatteryOkayReceiver.class),
        WIFI_ON(WifiOnMonitor.class),
        WIFI_OFF(WifiOffMonitor.class),
        WIFI_CONNECTED(WifiConnectedMonitor.class),
        WIFI_DISCONNECTED(WifiDisconnectedReceiver.class),
        CALL_STARTED(CallStartedMonitor.class),
        CALL_ENDED(CallEndedMonitor.class),
        SIGNIFICANT_MOTION(SignificantMotionMonitor.class),
        DEVICE_BOOT(BootReceiver.class),
        DEVICE_SHUTDOWN(DeviceShutdownMonitor.class),
        HAS_RECENT_LOCATION(HasRecentLocationMonitor.class),
        LACKS_RECENT_LOCATION(LacksRecentLocationMonitor.class),
        POWER_CONNECTED(PowerConnectedReceiver.class),
        POWER_DISCONNECTED(PowerDisconnectedReceiver.class),

        SIGNIFICANT_LOCATION_AND_TIME_CHANGE(SignificantLocationMonitor.class),

        INTENSIVE_DATA_TRANSFER_OFF(IntensiveDataTransferOffMonitor.class),
        INTENSIVE_DATA_TRANSFER_ON(IntensiveDataTransferOnMonitor.class);

        /**
         * Compared by identity in resolveMonitor to pick which getInstance() singleton to use.
         */
        final Class<? extends Monitor> monitorClass;
        /**
         * Overwritten by resolveMonitor on every start() and stop(), and left null for PERIODIC
         * and ONE_SHOT.
         */
        Monitor monitor;
        /**
         * The measurement that isActive runs; it is set only for events named in the static block
         * and for their complements.
         */
        private TaskDetails probe;
        /**
         * The opposite event of a pair, linked in both directions; unpaired events keep null.
         */
        private ScheduleEvent complement;

        ScheduleEvent(Class<? extends Monitor> monitorClass) {
            this.monitorClass = monitorClass;
        }

        static {
            // Pairs are made before probes are set because setProbe copies the probe only to an
            // existing complement; setting probes first would leave the second event of each pair
            // without one. After this block, for example, both SCREEN_ON and SCREEN_OFF hold
            // SCREEN_ON_OFF.
            SCREEN_ON
                    .pair(SCREEN_OFF);
            BATTERY_LOW
                    .pair(BATTERY_OKAY);
            WIFI_ON
                    .pair(WIFI_OFF);
            DEVICE_BOOT
                    .pair(DEVICE_SHUTDOWN);
            WIFI_CONNECTED
                    .pair(WIFI_DISCONNECTED);
            CALL_STARTED
                    .pair(CALL_ENDED);
            POWER_CONNECTED
                    .pair(POWER_DISCONNECTED);
            HAS_RECENT_LOCATION
                    .pair(LACKS_RECENT_LOCATION);
            INTENSIVE_DATA_TRANSFER_OFF
                    .pair(INTENSIVE_DATA_TRANSFER_ON);

            SCREEN_ON
                    .setProbe(MeasurementType.SCREEN_ON_OFF);
            WIFI_ON
                    .setProbe(MeasurementType.WIFI_ON_OFF);
            WIFI_CONNECTED
                    .setProbe(MeasurementType.WIFI_CONNECTED);
            POWER_CONNECTED
                    .setProbe(MeasurementType.POWER_ON_OFF);
            DEVICE_BOOT
                    .setProbe(MeasurementType.DEVICE_ON_OFF);
            CALL_ENDED
                    .setProbe(MeasurementType.CALL_IN_OUT);
            HAS_RECENT_LOCATION
                    .setProbe(MeasurementType.CHECK_HAS_RECENT_LOCATION);
            BATTERY_LOW
                    .setProbe(MeasurementType.CHECK_BATTERY_LEVEL);
            INTENSIVE_DATA_TRANSFER_OFF
                    .setProbe(MeasurementType.CHECK_INTENSIVE_DATA_TRANSFER);

        }

        /**
         * Also writes the probe into the complement, so one probe serves both sides of a pair.
         */
        private void setProbe(TaskDetails probe) {
            this.probe = probe;
            if(complement != null) {
                complement.probe = probe;
            }
        }

        /**
         * One call sets both directions, so each pair needs to be declared only once.
         */
        private void pair(ScheduleEvent complement) {
            this.complement = complement;
            complement.complement = this;
        }

        /**
         * Scans every constant and keeps those whose monitor class is a LocationBasedMonitor
         * subtype; the null check skips EMPTY. A new set is built on each call.
         */
        public static Set<ScheduleEvent> getLocationEvents() {
            final Set<ScheduleEvent> locationEvents = new HashSet<>();
            for (ScheduleEvent scheduleEvent : ScheduleEvent.values()) {
                if (scheduleEvent.monitorClass != null &&
                        LocationBasedMonitor.class.isAssignableFrom(scheduleEvent.monitorClass)) {
                    locationEvents.add(scheduleEvent);
                }
            }
            return locationEvents;
        }

        /**
         * Maps monitorClass to that class's getInstance() singleton and caches it in monitor.
         * PERIODIC and ONE_SHOT leave monitor null, and any class not in this chain, null
         * included, throws IllegalArgumentException. It returns true whenever it does not throw.
         */
        private boolean resolveMonitor() {
            if (monitorClass == ScreenOnMonitor.class) {
                monitor = ScreenOnMonitor.getInstance();
            } else if (monitorClass == ScreenOffMonitor.class) {
                monitor = ScreenOffMonitor.getInstance();
            } else if (monitorClass == BootReceiver.class) {
                monitor = BootReceiver.getInstance();
            } else if (monitorClass == DeviceShutdownMonitor.class) {
                monitor = DeviceShutdownMonitor.getInstance();
            } else if (monitorClass == BatteryLowReceiver.class) {
                monitor = BatteryLowReceiver.getInstance();
            } else if (monitorClass == BatteryOkayReceiver.class) {
                monitor = BatteryOkayReceiver.getInstance();
            } else if (monitorClass == WifiOffMonitor.class) {
                monitor = WifiOffMonitor.getInstance();
            } else if (monitorClass == WifiOnMonitor.class) {
                monitor = WifiOnMonitor.getInstance();
            } else if (monitorClass == WifiDisconnectedReceiver.class) {
                monitor = WifiDisconnectedReceiver.getInstance();
            } else if (monitorClass == WifiConnectedMonitor.class) {
                monitor = WifiConnectedMonitor.getInstance();
            } else if (monitorClass == CallStartedMonitor.class) {
                monitor = CallStartedMonitor.getInstance();
            } else if (monitorClass == CallEndedMonitor.class) {
                monitor = CallEndedMonitor.getInstance();
            } else if (monitorClass == SignificantMotionMonitor.class) {
                monitor = SignificantMotionMonitor.getInstance();
            } else if (monitorClass == PowerConnectedReceiver.class) {
                monitor = PowerConnectedReceiver.getInstance();
            } else if (monitorClass == PowerDisconnectedReceiver.class) {
                monitor = PowerDisconnectedReceiver.getInstance();
            } else if (monitorClass == HasRecentLocationMonitor.class) {
                monitor = HasRecentLocationMonitor.getInstance();
            } else if (monitorClass == LacksRecentLocationMonitor.class) {
                monitor = LacksRecentLocationMonitor.getInstance();
            } else if (monitorClass == SignificantLocationMonitor.class) {
                monitor = SignificantLocationMonitor.getInstance();
            } else if (monitorClass == PeriodicReceiver.class) {
                // Periodic schedules are handled through their instructions, not a monitor
                monitor = null;
            } else if (monitorClass == IntensiveDataTransferOffMonitor.class) {
                monitor = IntensiveDataTransferOffMonitor.getInstance();
            } else if (monitorClass == IntensiveDataTransferOnMonitor.class) {
                monitor = IntensiveDataTransferOnMonitor.getInstance();
            } else if (monitorClass == OneShotReceiver.class) {
                // One-shot schedules are handled through their instructions, not a monitor
                monitor = null;
            } else {
                throw new IllegalArgumentException("Unknown scheduler type: " + monitorClass);
            }
            return true;
        }

        @Override
        public final void start() {
            // Resolved again on each call, so monitor matches monitorClass before it is used.
            resolveMonitor();

            // Skipped for PERIODIC and ONE_SHOT; ScheduleManager.start schedules those through
            // PeriodicInstruction and OneShotInstruction.
            if (monitor == null) {
                return;
            }

            monitor.start();
        }

        @Override
        public final void stop() {
            // PERIODIC resolves to a null monitor, so it has to return before monitor.stop().
            // So does ONE_SHOT.
            if (this == PERIODIC || this == ONE_SHOT) {
                return;
            }
            resolveMonitor();
            monitor.stop();
        }

        /**
         * Throws rather than returning null for unpaired events such as SIGNIFICANT_MOTION,
         * PERIODIC or EMPTY.
         */
        public final ScheduleEvent getComplement() {
            if (complement == null) {
                throw new IllegalArgumentException("This event does not have a complement");
            } else {
                return complement;
            }
        }

        /**
         * True when the monitor class implements or extends SignificantEventMonitor.
         */
        public final boolean isSignificant() {
            return SignificantEventMonitor.class.isAssignableFrom(monitorClass);
        }

    }

    /**
     * A null event counts as always active and EMPTY as never active. Otherwise the event's shared
     * probe runs with a fresh MeasurementConfig, and its result event is compared with this one.
     * For WIFI_OFF, the WIFI_ON_OFF probe runs, and the answer is true only if it reports WIFI_OFF
     * rather than WIFI_ON.
     */
    public static boolean isActive(ScheduleEvent event) {
        if(event == null) {
            return true;
        } else if (event == ScheduleEvent.EMPTY) {
            return false;
        } else {
            TaskDetails probe = event.probe;
            probe.perform(MeasurementConfig.create());
            return probe.getResult().getEvent() == event;
        }
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
     * NullPointerException for a null name, so a null string never reaches the null branch above.
     */
    public static boolean isActive(String eventType) {
        return isActive(ScheduleEvent.valueOf(eventType));
    }

    /**
     * Dispatches by instruction type; the periodic and one-shot checks come first, and only other
     * MonitorInstruction kinds reach instruction.monitor.
     */
    public static void start(MonitorInstruction instruction) {

        if (instruction instanceof PeriodicInstruction) {

            PeriodicReceiver receiver = PeriodicReceiver.getInstance();
            PeriodicInstruction periodicInstruction = (PeriodicInstruction) instruction;
            new StringBuilder("startMonitoring called for instruction: ").append(periodicInstruction);

            // Intervals shorter than a minute are not set as alarms
            if (periodicInstruction.interval < 60000L) {
                new StringBuilder("scheduleInstruction() called with: instruction = [").append(periodicInstruction).append("]");
                // When the flag is set, the timer for this id is cancelled and a scheduled task
                // takes over. Otherwise the Timer path below cancels the scheduled task first, so
                // one mechanism at a time is used per id.
                if (SchedulingUtils.useScheduledTasks()) {
                    PeriodicReceiver.cancelTimer(periodicInstruction.id);
                    PeriodicReceiver.scheduleTask(periodicInstruction);
                    return;
                }
                PeriodicReceiver.cancelTask(periodicInstruction);
                Intent intent = PeriodicReceiver.createIntent(periodicInstruction.id);
                String id = periodicInstruction.id;
                long startDelayMillis = periodicInstruction.delay;
                long intervalMillis = periodicInstruction.interval;
                // The Timer calls PeriodicReceiver.onReceive on its own background thread, first
                // after delay ms and then every interval ms. Timer.schedule uses fixed delay, so
                // each period counts from when the previous run actually started.
                Timer scheduler = new Timer();
                scheduler.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        receiver.onReceive(App.context, intent);
                    }
                }, startDelayMillis, intervalMillis);
                PeriodicReceiver.cancelTimer(id);
                PeriodicReceiver.putTimer(id, scheduler);
                return;
            }

            // The stored value is the next slot for this id; zero or less means nothing has been
            // stored.
            ScheduleTimeStore.getInstance();
            long lastScheduledUtcMillis = ScheduleTimeStore.getScheduledTime(periodicInstruction.id);

            if (lastScheduledUtcMillis > 0L) {
                long nowMillis = receiver.clock.now();
                // Example with interval 60000: stored 100000 and now 250000 give (150000 / 60000 +
                // 1) * 60000 = 180000, so the alarm moves to 280000, the first slot after now on
                // the original grid. A stored time equal to now or later is kept as it is.
                if (lastScheduledUtcMillis < nowMillis) {
                    // Move past the intervals that were missed
                    lastScheduledUtcMillis += ((nowMillis - lastScheduledUtcMillis) / periodicInstruction.interval + 1L) * periodicInstruction.interval;
                }
            } else {
                // On the first start for this id, the first alarm is delay ms from now; for
                // example, now 500000 and delay 30000 give 530000.
                long startDelayMillis = periodicInstruction.delay;
                lastScheduledUtcMillis = receiver.clock.now() + startDelayMillis;
            }
            // Persisted so a later start() resumes from this slot instead of recomputing from now.
            ScheduleTimeStore.setScheduledTime(periodicInstruction.id, lastScheduledUtcMillis);
            PeriodicReceiver.setAlarm(periodicInstruction, lastScheduledUtcMillis);
            return;
        }
        if (instruction instanceof OneShotInstruction) {
            OneShotReceiver receiver = OneShotReceiver.getInstance();
            TimeBasedInstruction oneShotInstruction = (OneShotInstruction) instruction;
            // An id that is already scheduled is left untouched, so repeated start() calls do not
            // move its alarm.
            if (!OneShotReceiver.isScheduled(oneShotInstruction.id)) {
                long startDelayMillis = oneShotInstruction.delay;
                String id = oneShotInstruction.id;
                Intent intent = OneShotReceiver.createIntent(id);
                ScheduleTimeStore.getInstance();
                long nowMillis = receiver.clock.now();
                long scheduledUtcMillis = ScheduleTimeStore.getScheduledTime(id);
                // With no stored time, the alarm fires delay ms from now; for example, delay 5000
                // at now 1000000 gives 1005000. A stored future time is kept, so the original
                // moment holds, and a stored time at or before now is cleared along with its alarm
                // and nothing new is set.
                if (scheduledUtcMillis <= 0L) {
                    scheduledUtcMillis = startDelayMillis + nowMillis;
                } else if (scheduledUtcMillis <= nowMillis) {
                    // The scheduled time has already passed
                    OneShotReceiver.cancelAlarm(intent);
                    OneShotReceiver.removeScheduledTime(id);
                    return;
                }
                // Stored so that a later start() for this id reads the same time rather than
                // recomputing now plus delay.
                ScheduleTimeStore.setScheduledTime(id, scheduledUtcMillis);
                OneShotReceiver.setAlarm(intent, scheduledUtcMillis);
            }
            return;
        }
        // Other instruction types start their own monitor directly, with no stored time or alarm.
        instruction.monitor.start();
    }

    /**
     * Mirrors start(). Sub-minute periodic instructions cancel a scheduled task or a Timer, longer
     * ones cancel their AlarmManager pending intent, one-shots cancel their alarm, and anything
     * else stops its monitor.
     */
    public static void stop(MonitorInstruction instruction) {
        if (instruction instanceof PeriodicInstruction) {
            PeriodicReceiver.getInstance();
            PeriodicInstruction periodicInstruction = (PeriodicInstruction) instruction;
            new StringBuilder("stopMonitoring() called with: timeBasedMonitorInstruction = [").append(periodicInstruction).append("]");
            if (periodicInstruction.interval < 60000L) {
                new StringBuilder("cancelInstruction() called with: instruction = [").append(periodicInstruction).append("]");
                // The flag needs to read the same as it did in start(), because each branch
                // cancels only the mechanism that start() uses for that value.
                if (SchedulingUtils.useScheduledTasks()) {
                    PeriodicReceiver.cancelTask(periodicInstruction);
                    return;
                }
                PeriodicReceiver.cancelTimer(periodicInstruction.id);
                return;
            }
            // The stored schedule time is not cleared, so the next start() resumes from the
            // stored slot.
            AlarmManager alarmManager = (AlarmManager) App.context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // A null AlarmManager skips the cancel without an error.
            if (alarmManager != null) {
                alarmManager.cancel(PeriodicReceiver.createPendingIntent(periodicInstruction.id));
            }
            return;
        }
        if (instruction instanceof OneShotInstruction) {
            OneShotReceiver.getInstance();
            // Only the alarm is cancelled; the time stored in ScheduleTimeStore stays in place.
            OneShotReceiver.cancelAlarm(OneShotReceiver.createIntent(((OneShotInstruction) instruction).id));
            return;
        }
        instruction.monitor.stop();
    }

}
