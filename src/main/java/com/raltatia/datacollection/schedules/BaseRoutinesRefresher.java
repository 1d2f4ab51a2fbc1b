package com.raltatia.datacollection.schedules;

/**
 * Monitor of the REFRESH_BASE_ROUTINES event; starting and stopping it do nothing.
 */
public class BaseRoutinesRefresher implements Monitor {

    /**
     * Both methods are final and empty, so no subclass can give this event start or stop
     * behaviour.
     */
    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }
}
