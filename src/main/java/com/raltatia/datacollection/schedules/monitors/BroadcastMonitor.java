/*
 * Base for monitors driven by system broadcasts. start registers the receiver for its actions
 * through ReceiverRegistrar and stop unregisters it, each guarded by the registered flag so
 * repeated calls do nothing. A broadcast goes first to onBroadcast on the receiving thread, then
 * the probe is queued on MeasurementExecutor, so any state a subclass writes in onBroadcast is in
 * place before the probe reads it.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.ReceiverRegistrar;
import com.raltatia.datacollection.threading.MeasurementExecutor;

/**
 * Watches its event through broadcasts: while started, each broadcast of its actions runs the
 * event's probe, and the event is raised when the probe finds it active.
 */
public abstract class BroadcastMonitor extends BroadcastReceiver implements Monitor {
    private final ScheduleEvent event;
    private final String[] actions;
    /**
     * Read and written only under the instance lock in start and stop, which keeps a receiver from
     * being registered or unregistered twice.
     */
    private boolean registered;

    BroadcastMonitor(ScheduleEvent event, String... actions) {
        this.event = event;
        this.actions = actions;
    }

    @Override
    public synchronized void start() {
        if (!registered) {
            ReceiverRegistrar.register(this, actions);
            registered = true;
        }
    }

    @Override
    public synchronized void stop() {
        if (registered) {
            // Cleared before unregistering, so the flag never claims a registration that is being
            // torn down.
            registered = false;
            ReceiverRegistrar.unregister(this);
        }
    }

    /**
     * Lets a monitor note what the broadcast says before the probe runs.
     */
    void onBroadcast(Intent intent) {
    }

    /**
     * Probes may wait for Play services, which must not happen on the main thread, so the probe
     * runs on the measurement pool.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky state handed over at registration is no change of state.
        if (isInitialStickyBroadcast()) {
            return;
        }
        onBroadcast(intent);
        MeasurementExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (ScheduleManager.isActive(event)) {
                    RoutineService.start(event);
                }
            }
        });
    }
}
