/*
 * Acts both as the task the framework runs and as the playback callback target of the wrapped
 * measurement. perform must run first: it makes this object the measurement's listener and gives
 * it settings, a source and four sample points, so the later callbacks arrive here. onPreparing
 * records the URL, onTime records the latest position in a shared enum constant, and onResult
 * fills the single result object before notifying every registered listener.
 */
package com.raltatia.datacollection.measurements.video;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.ConfigurationSet;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.base.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.VideoMeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.measurements.listeners.MeasurementListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects one BaseVideoMeasurement to the framework. perform applies the config, and onResult
 * copies the raw values and notifies listeners.
 */
public class VideoMeasurementListener extends BaseMeasurement implements TaskDetails, PlaybackStateListener {

  private final BaseVideoMeasurement measurement;
  private final VideoEventSink eventsSink;
  /**
   * One result object per instance, filled in place by onPreparing and onResult and returned by
   * getResult, so a second run overwrites the first run's values.
   */
  private final VideoMeasurementResult result;

  /**
   * CopyOnWriteArrayList lets listeners be added while onResult iterates over them; the loop works
   * on the snapshot taken when it began.
   */
  public final List<MeasurementListener> listeners = new CopyOnWriteArrayList<>();

  public VideoMeasurementListener(BaseVideoMeasurement measurement, VideoEventSink eventsSink) {
    this.measurement = measurement;
    this.eventsSink = eventsSink;
    this.result = new VideoMeasurementResult();
  }

  /**
   * A MediaPlayer test, as a measurement type creates it: the framework is told of its end
   * through this listener.
   */
  VideoMeasurementListener() {
    this(new VideoPlayer(new VideoPlayer.CustomMediaPlayer()), null);
    // onResult calls onMeasurementFinished on every listener, so this method reference makes the
    // arrival of results run finishMeasurement.
    listeners.add(this::finishMeasurement);
  }

  @Override
  public final MeasurementResult getResult() {
    return result;
  }

  @Override
  public final MeasurementRegistry.MeasurementType getMeasurementType() {
    return null;
  }

  /**
   * The table its results are stored in, which each video type uploads.
   */
  @Override public String getTableName() {
    // typeFor maps the result class to its registered type and tableName maps that type to a
    // table, so the name follows VideoMeasurementResult and not this class.
    return MeasurementDatabase.tableName(MeasurementDatabase.typeFor(VideoMeasurementResult.class));
  }

  @Override public final int getBufferingTimeout() {
    return 2500;
  }

  @Override
  public void perform(MeasurementConfig config) {
    // This is set first so that the measurement's callbacks, which go through its listener field,
    // reach onPreparing, onTime and onResult here.
    measurement.listener = this;
    // The cast throws ClassCastException for any other config type, so the caller must pass a
    // VideoMeasurementConfig.
    VideoMeasurementConfig videoMeasurementConfig = (VideoMeasurementConfig) config;
    measurement.settings = videoMeasurementConfig.settings;
    measurement.setVideoSource(videoMeasurementConfig.source);
    int[] samples = videoMeasurementConfig.samples;
    // A missing array or one of the wrong length is replaced as a whole. For example, a 3-element
    // array is ignored and all four values are taken from ConfigManager.
    if (samples == null || samples.length != 4) {
      ConfigurationSet configSet = ConfigManager.getInstance().configurationSet;
      samples = new int[]{
          configSet.getFirstVideoSample(), configSet.getSecondVideoSample(),
          configSet.getThirdVideoSample(), configSet.getFourthVideoSample()
      };
    }
    // The array is assigned, not copied, so the measurement shares the config's array when that
    // array was used.
    measurement.samples = samples;
  }

  @Override
  public final void onResult(VideoRawResult rawResult) {
    // The URL in result.resourceUsed comes from onPreparing.
    result.resourceDuration = rawResult.resourceDuration;
    // Values are copied field by field, so reassigning fields on rawResult afterwards does not
    // change this result.
    result.initialisationTime = rawResult.initialisationTime;
    result.timeToFirstFrame = rawResult.timeToFirstFrame;
    result.events = rawResult.events;
    result.trafficEvents = rawResult.trafficEvents;
    result.bufferingUpdates = rawResult.bufferingUpdates;
    result.networkChanged = rawResult.networkChanged;
    result.bufferingCounter = rawResult.bufferingCounter;
    result.bufferingTime = rawResult.bufferingTime;
    result.seekingCounter = rawResult.seekingCounter;
    result.seekingTime = rawResult.seekingTime;
    result.platform = rawResult.platform;
    result.interfaceUsed = rawResult.interfaceUsed;
    result.ip = rawResult.ip;
    result.host = rawResult.host;
    result.testDuration = rawResult.testDuration;
    result.bitrate = rawResult.bitrate;
    result.mime = rawResult.mime;
    result.videoHeight = rawResult.videoHeight;
    result.videoWidth = rawResult.videoWidth;
    result.codec = rawResult.codec;
    result.profile = rawResult.profile;
    result.level = rawResult.level;

    VideoFullInfo videoFullInfo = rawResult.videoFullInfo;

    // Without full info, the six quality fields keep their -1 defaults, or the values left by an
    // earlier onResult.
    if (videoFullInfo != null) {
      result.initialBufferTime = videoFullInfo.initialBufferTime;
      result.stallingRatio = videoFullInfo.stallingRatio;
      result.videoPlayDuration = videoFullInfo.videoPlayDuration;
      result.videoResolution = videoFullInfo.videoResolution;
      result.videoCode = videoFullInfo.videoCode;
      result.videoCodeProfile = videoFullInfo.videoCodeProfile;
    }

    result.timeoutReason = rawResult.timeoutReason;
    result.requestedVideoLength = rawResult.requestedVideoLength;
    result.qualityChanged = rawResult.qualityChanged;
    result.requestedQuality = rawResult.requestedQuality;

    // Listeners run on the thread that delivered onResult, after every field has been set, so they
    // see a complete result.
    for (MeasurementListener listener : this.listeners) {
      listener.onMeasurementFinished();
    }
  }

  public enum PlayerState {
    GETTING_INFORMATION,
    PLAYER_PREPARING,
    PLAYER_READY,
    FINISHED,
    STARTED,
    PAUSED,
    STOPPED,
    START_BUFFERING,
    STOP_BUFFERING,
    SEEK_START,
    SEEK_END,
    ERROR,
    INTENTIONAL_INTERRUPTED,
    UNKNOWN,
    CUSTOM
  }

  public enum PlayerTimeKey {
    CURRENT_TIME;
    /**
     * The position is kept in a mutable field of a single enum constant, so it is shared by every
     * instance in the process and the last onTime call wins. A value of -1 means no position has
     * been received yet.
     */
    long currentTime = -1;
  }

  /**
   * Of the playback callbacks, only onPreparing and onTime record anything; the others do nothing
   * here.
   */
  @Override
  public final void onStarted() {
  }

  @Override
  public final void onPreparing(String resourceUrl) {
    result.resourceUsed = resourceUrl;
  }

  @Override
  public final void onGettingInformation() {
  }

  @Override
  public final void onPlayerReady() {
  }

  @Override
  public final void onTime(long position) {
    PlayerTimeKey.CURRENT_TIME.currentTime = position;
  }

  @Override
  public final void onStartBuffering() {
  }

  @Override
  public final void onStopBuffering() {
  }

  @Override
  public final void onSeekEnd() {
  }

  @Override
  public final void onError() {
  }

  @Override
  public final void onInterrupted() {
  }
}
