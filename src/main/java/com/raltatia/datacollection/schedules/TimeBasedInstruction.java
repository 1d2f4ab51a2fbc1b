/*
 * Instruction carrying an alarm id and a start delay in ms.
 */
package com.raltatia.datacollection.schedules;

/**
 * An instruction run at a time: id names its alarm, delay is ms from its first start.
 */
public class TimeBasedInstruction extends MonitorInstruction {
    public String id;
    public long delay;
}
