/*
 * Adds to an instruction the monitor that ScheduleManager starts and stops.
 */
package com.raltatia.datacollection.schedules;

/**
 * An instruction run by a monitor: started and stopped with ScheduleManager.
 */
public class MonitorInstruction extends BaseInstruction {
    public Monitor monitor;
}
