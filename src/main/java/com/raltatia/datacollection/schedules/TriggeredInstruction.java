/*
 * Builds an instruction from a list of trigger events. builder() returns a TriggeredBuilder,
 * addTrigger appends events to it, and build() hands the builder to the private constructor, which
 * takes over its label, triggers and conditions.
 */
package com.raltatia.datacollection.schedules;

import java.util.ArrayList;
import java.util.List;

public class TriggeredInstruction extends BaseInstruction {
    public List<ScheduleManager.ScheduleEvent> triggers = new ArrayList<>();

    public static TriggeredBuilder builder() {
        return new TriggeredBuilder();
    }

    public static class TriggeredBuilder {
        String label;
        final List<ScheduleManager.ScheduleEvent> triggers = new ArrayList<>();
        final List<ScheduleManager.ScheduleEvent> conditions = new ArrayList<>();

        public TriggeredBuilder() {}

        /**
         * The ArrayList keeps insertion order and duplicates, so adding the same event twice lists
         * it twice.
         */
        public TriggeredBuilder addTrigger(ScheduleManager.ScheduleEvent trigger) {
            triggers.add(trigger);
            return this;
        }

        public TriggeredInstruction build() {
            return new TriggeredInstruction(this);
        }
    }

    private TriggeredInstruction(TriggeredBuilder builder) {
        label = builder.label;
        // Both lists are taken by reference, so the instruction shares them with the builder.
        triggers = builder.triggers;
        conditions = builder.conditions;
    }
}
