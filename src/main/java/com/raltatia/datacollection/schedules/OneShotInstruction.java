package com.raltatia.datacollection.schedules;

/**
 * Runs once, delay ms after it is started.
 */
public class OneShotInstruction extends TimeBasedInstruction {
}
