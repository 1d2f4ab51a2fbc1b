package com.raltatia.datacollection.measurements.video;

/**
 * An event of a video test, logged by name into the result's events.
 */
public class VideoEvent {

  /**
   * A value that may go with a logged event.
   */
  public static class Parameter {
  }
}
