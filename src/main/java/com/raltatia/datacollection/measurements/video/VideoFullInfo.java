/*
 * Groups playback quality figures. VideoMeasurementListener.onResult copies them into the stored
 * result only when this object is present, and VideoMeasurementResult multiplies initialBufferTime
 * and videoPlayDuration by 1000 when writing them.
 */
package com.raltatia.datacollection.measurements.video;

public class VideoFullInfo {

  double initialBufferTime;
  double stallingRatio;
  double videoPlayDuration;
  double videoBitrate;
  int videoResolution;
  int videoCode;
  int videoCodeProfile;

  @Override public String toString() {
    return "VideoFullInfo{" +
        "initialBufferTime=" + initialBufferTime +
        ", stallingRatio=" + stallingRatio +
        ", videoPlayDuration=" + videoPlayDuration +
        ", videoBitrate=" + videoBitrate +
        ", videoResolution=" + videoResolution +
        ", videoCode=" + videoCode +
        ", videoCodeProfile=" + videoCodeProfile +
        '}';
  }
}
