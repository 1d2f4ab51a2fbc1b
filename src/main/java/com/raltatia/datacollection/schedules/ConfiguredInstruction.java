/*
 * Builds an instruction that carries a ScheduleRequest. builder() returns a ConfiguredBuilder,
 * setSource records the request, and build() passes the builder to the private constructor, which
 * copies its label, source and event list into the new instance.
 */
package com.raltatia.datacollection.schedules;

import com.raltatia.datacollection.requests.ScheduleRequest;

import java.util.ArrayList;
import java.util.List;

public class ConfiguredInstruction extends BaseInstruction {
    public final ScheduleRequest source;

    private List<ScheduleManager.ScheduleEvent> events = new ArrayList<>();

    public static ConfiguredBuilder builder() {
        return new ConfiguredBuilder();
    }

    public static class ConfiguredBuilder {
        String label;
        ScheduleRequest source;
        final List<ScheduleManager.ScheduleEvent> events = new ArrayList<>();

        public ConfiguredBuilder() {}

        public ConfiguredBuilder setSource(ScheduleRequest source) {
            this.source = source;
            return this;
        }

        public ConfiguredInstruction build() {
            return new ConfiguredInstruction(this);
        }
    }

    private ConfiguredInstruction(ConfiguredBuilder builder) {
        label = builder.label;
        source = builder.source;
        // The builder's list is assigned by reference, so the instruction and the builder share
        // one list object.
        conditions = builder.events;
    }
}
