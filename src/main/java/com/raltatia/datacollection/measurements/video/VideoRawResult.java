/*
 * Collects the values one playback produced, before VideoMeasurementListener.onResult copies them
 * into a VideoMeasurementResult. The constructor sets the same sentinel defaults as the stored
 * result, except that requestedQuality starts as "HD_720". videoFullInfo starts as null, which
 * onResult treats as having no quality figures.
 */
package com.raltatia.datacollection.measurements.video;

public class VideoRawResult {

  long initialisationTime;
  long timeToFirstFrame;
  long bufferingTime;
  long bufferingCounter;
  long seekingTime;
  long seekingCounter;
  String events;
  String trafficEvents;
  String bufferingUpdates;
  String platform;
  private String resourceLabel;
  long resourceDuration;
  boolean networkChanged;
  String interfaceUsed;
  String ip;
  String host;
  long testDuration;
  long bitrate;
  String mime;
  int videoHeight;
  int videoWidth;
  String codec;
  int profile;
  int level;
  VideoFullInfo videoFullInfo;
  int timeoutReason;
  long requestedVideoLength;
  boolean qualityChanged;
  String requestedQuality;

  public VideoRawResult() {
    initialisationTime = -1;
    timeToFirstFrame = -1;
    bufferingTime = -1;
    bufferingCounter = -1;
    seekingTime = -1;
    seekingCounter = -1;
    events = "";
    trafficEvents = "";
    bufferingUpdates = "";
    platform = "UNKNOWN";
    resourceLabel = "";
    resourceDuration = -1;
    networkChanged = false;
    ip = "";
    host = "";
    testDuration = 0;
    bitrate = -1;
    mime = "";
    videoHeight = -1;
    videoWidth = -1;
    codec = "";
    profile = -1;
    level = -1;
    videoFullInfo = null;
    timeoutReason = 0;
    requestedVideoLength = -1;
    qualityChanged = false;
    requestedQuality = "HD_720";
  }

  public final long getPlaybackTime() {
    // Subtracts every non-playing phase from the total; for example, 10_000 - 1_000 - 200 - 300 -
    // 500 gives 8_000. Each field still at -1 adds 1 instead of subtracting.
    return testDuration - bufferingTime - seekingTime - initialisationTime - timeToFirstFrame;
  }
}
