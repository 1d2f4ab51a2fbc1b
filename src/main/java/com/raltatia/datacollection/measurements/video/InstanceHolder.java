/*
 * Lazily creates one shared InstanceHolder on the first getInstance call and returns that same
 * object on every later call.
 */
package com.raltatia.datacollection.measurements.video;

public class InstanceHolder {

  private static InstanceHolder instance;

  public static InstanceHolder getInstance() {
    if (instance == null) {
      instance = new InstanceHolder();
    }

    return instance;
  }
}
