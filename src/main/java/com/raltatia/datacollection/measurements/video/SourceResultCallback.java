/*
 * BaseVideoMeasurement prepares the player on success and ends the test on failure.
 */
package com.raltatia.datacollection.measurements.video;

/**
 * Told whether a video page named a source.
 */
public interface SourceResultCallback {
  void onSuccess(SourceResult sourceResult);

  void onFailure();
}
