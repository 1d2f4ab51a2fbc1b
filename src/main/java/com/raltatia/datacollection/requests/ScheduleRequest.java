/*
 * Serializable request carrying one main schedule event and a list of events, assembled through
 * Builder. of() sets the given event as the main one and puts only its complement in the list.
 */
package com.raltatia.datacollection.requests;

import com.raltatia.datacollection.schedules.ScheduleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleRequest implements Serializable {

  public ScheduleManager.ScheduleEvent schedule;
  public List<ScheduleManager.ScheduleEvent> schedules;

  private ScheduleRequest() {
  }

  private ScheduleRequest(Builder builder) {
    schedule = builder.schedule;
    // The builder's list is shared, not copied. Events added after build also appear in this
    // request's list, and two requests built from one builder hold the same list.
    schedules = builder.schedules;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static ScheduleRequest of(ScheduleManager.ScheduleEvent event) {
    return builder().setSchedule(event).addSchedule(event.getComplement()).build();
  }

  public static class Builder {

    private final List<ScheduleManager.ScheduleEvent> schedules = new ArrayList<>();
    private ScheduleManager.ScheduleEvent schedule;

    public Builder setSchedule(ScheduleManager.ScheduleEvent schedule) {
      this.schedule = schedule;
      return this;
    }

    public ScheduleRequest build() {
      return new ScheduleRequest(this);
    }

    public Builder addSchedule(ScheduleManager.ScheduleEvent event) {
      schedules.add(event);
      return this;
    }

  }

}
