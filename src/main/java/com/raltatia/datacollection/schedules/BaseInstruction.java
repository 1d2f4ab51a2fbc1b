/*
 * Data holder for a routine instruction: a label plus the schedule events that must hold before it
 * runs.
 */
package com.raltatia.datacollection.schedules;

import java.util.ArrayList;
import java.util.List;

/**
 * A routine instruction: its label and the events that must hold for it to run.
 */
public class BaseInstruction {
    public String label;
    public List<ScheduleManager.ScheduleEvent> conditions = new ArrayList<>();
}
