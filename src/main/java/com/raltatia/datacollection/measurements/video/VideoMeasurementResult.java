/*
 * Holds one video test's results and turns them into database rows. Fields start at sentinel
 * defaults that remain whenever a value is never reported. The VideoField enum lists the columns,
 * each with a schema version and a declared type. getValue maps each column to its field, and both
 * content-value methods pass every column through SqliteHelper.putValue, the second appending a
 * config suffix to each key. The static helpers give the same column list to SqliteHelper for
 * table definitions and upgrades.
 */
package com.raltatia.datacollection.measurements.video;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.util.List;

public class VideoMeasurementResult implements MeasurementResult, ValueProvider {

  /**
   * -1 in a numeric field means not measured. testDuration and timeoutReason default to 0 instead,
   * and interfaceUsed and requestedQuality default to null.
   */
  long initialisationTime = -1;
  long timeToFirstFrame = -1;
  long bufferingTime = -1;
  long bufferingCounter = -1;
  long seekingTime = -1;
  long seekingCounter = -1;
  String events = "";
  String trafficEvents = "";
  String bufferingUpdates = "";
  String platform = "UNKNOWN";
  String interfaceUsed;
  String resourceUsed = "";
  long resourceDuration = -1;
  boolean networkChanged = false;
  String ip = "";
  String host = "";
  long testDuration = 0;
  long bitrate = -1;
  String mime = "";
  int videoHeight = -1;
  int videoWidth = -1;
  String codec = "";
  int profile = -1;
  int level = -1;
  double initialBufferTime = -1;
  double stallingRatio = -1;
  double videoPlayDuration = -1;
  int videoResolution = -1;
  int videoCode = -1;
  int videoCodeProfile = -1;
  int timeoutReason = 0;
  long requestedVideoLength = -1;
  boolean qualityChanged = false;
  String requestedQuality;

  /**
   * The constructor is package-private, so only code in this package, such as
   * VideoMeasurementListener, can create results.
   */
  VideoMeasurementResult() {

  }

  /**
   * Each constant is one column, and its name is the column key, so renaming a constant renames
   * the column. Every constant, with its version, is passed to SqliteHelper for both definitions
   * and alter statements.
   */
  public enum VideoField implements CallEventKey {

    /**
     * Columns are grouped by version: 3_025_000 for the first set, then 3_026_000 and 3_027_000.
     * SqliteHelper receives these values through getVersion when it builds the alter statements.
     */
    VT_INITIALISATION_TIME(3_025_000, Integer.class),
    VT_TIME_TO_FIRST_FRAME(3_025_000, Integer.class),
    VT_BUFFERING_TIME(3_025_000, Integer.class),
    VT_BUFFERING_COUNTER(3_025_000, Integer.class),
    VT_SEEKING_TIME(3_025_000, Integer.class),
    VT_SEEKING_COUNTER(3_025_000, Integer.class),
    VT_EVENTS(3_025_000, String.class),
    VT_TRAFFIC(3_025_000, String.class),
    VT_PLATFORM_TESTED(3_025_000, String.class),
    VT_INTERFACE_USED(3_025_000, String.class),
    VT_RESOURCE_USED(3_025_000, String.class),
    VT_RESOURCE_DURATION(3_025_000, Integer.class),
    VT_NETWORK_CHANGED(3_025_000, Boolean.class),
    VT_REQUESTED_QUALITY(3_025_000, String.class),
    VT_QUALITY_CHANGED(3_025_000, Boolean.class),
    VT_HOST(3_025_000, String.class),
    VT_IP(3_025_000, String.class),
    VT_TEST_DURATION(3_025_000, Integer.class),
    VT_BITRATE(3_026_000, Integer.class),
    VT_MIME(3_026_000, String.class),
    VT_VIDEO_HEIGHT(3_026_000, Integer.class),
    VT_VIDEO_WIDTH(3_026_000, Integer.class),
    VT_CODEC(3_026_000, String.class),
    VT_PROFILE(3_027_000, Integer.class),
    VT_LEVEL(3_027_000, Integer.class),
    VT_INITIAL_BUFFER_TIME(3_027_000, Double.class),
    VT_STALLING_RATIO(3_027_000, Double.class),
    VT_VIDEO_PLAY_DURATION(3_027_000, Double.class),
    VT_VIDEO_RESOLUTION(3_027_000, Integer.class),
    VT_VIDEO_CODE(3_027_000, Integer.class),
    VT_VIDEO_CODE_PROFILE(3_027_000, Integer.class),
    /**
     * This column is declared with version 3_027_000 although its field sits with the early event
     * strings. values() follows this declaration order, and so do column definitions and row
     * writes.
     */
    VT_BUFFERING_UPDATES(3_027_000, String.class),
    VT_TIMEOUT_REASON(3_027_000, Integer.class),
    VT_REQUESTED_VIDEO_LENGTH(3_027_000, Integer.class);

    /**
     * Declared type for the column; it is handed out through getValueClass.
     */
    final Class valueType;
    /**
     * The schema version of the column, returned by getVersion.
     */
    final int version;

    VideoField(int version, Class type) {
      this.valueType = type;
      this.version = version;
    }

    @Override
    public final String getName() {
      // name() makes the column key the constant's exact identifier; for example, VT_BITRATE is
      // stored under "VT_BITRATE".
      return name();
    }

    @Override
    public final Class getValueClass() {
      return valueType;
    }

    @Override
    public final int getVersion() {
      return version;
    }
  }

  private Object getValue(CallEventKey key) {
    // The key is cast to VideoField, so any other CallEventKey throws ClassCastException. The
    // default branch returns null for a constant that has no case.
    switch ((VideoField) key) {
      case VT_INITIALISATION_TIME:
        return initialisationTime;
      case VT_TIME_TO_FIRST_FRAME:
        return timeToFirstFrame;
      case VT_BUFFERING_TIME:
        return bufferingTime;
      case VT_BUFFERING_COUNTER:
        return bufferingCounter;
      case VT_SEEKING_TIME:
        return seekingTime;
      case VT_SEEKING_COUNTER:
        return seekingCounter;
      case VT_EVENTS:
        return events;
      case VT_TRAFFIC:
        return trafficEvents;
      case VT_BUFFERING_UPDATES:
        return bufferingUpdates;
      case VT_PLATFORM_TESTED:
        return platform;
      case VT_INTERFACE_USED:
        return interfaceUsed;
      case VT_RESOURCE_USED:
        return resourceUsed;
      case VT_RESOURCE_DURATION:
        return resourceDuration;
      case VT_NETWORK_CHANGED:
        return networkChanged;
      case VT_REQUESTED_QUALITY:
        return requestedQuality;
      case VT_QUALITY_CHANGED:
        return qualityChanged;
      case VT_IP:
        return ip;
      case VT_HOST:
        return host;
      case VT_TEST_DURATION:
        return testDuration;
      case VT_BITRATE:
        return bitrate;
      case VT_MIME:
        return mime;
      case VT_VIDEO_HEIGHT:
        return videoHeight;
      case VT_VIDEO_WIDTH:
        return videoWidth;
      case VT_CODEC:
        return codec;
      case VT_PROFILE:
        return profile;
      case VT_LEVEL:
        return level;
      case VT_INITIAL_BUFFER_TIME:
        // The value is scaled by 1000 when written, so 1.25 is stored as 1250.0 and the unset -1
        // becomes -1000.0.
        return initialBufferTime * 1000;
      case VT_STALLING_RATIO:
        // The stalling ratio is written unscaled, unlike its neighbours.
        return stallingRatio;
      case VT_VIDEO_PLAY_DURATION:
        // Same scaling as initialBufferTime: 2.0 is stored as 2000.0, and the unset -1 becomes
        // -1000.0.
        return videoPlayDuration * 1000;
      case VT_VIDEO_RESOLUTION:
        return videoResolution;
      case VT_VIDEO_CODE:
        return videoCode;
      case VT_VIDEO_CODE_PROFILE:
        return videoCodeProfile;
      case VT_TIMEOUT_REASON:
        return timeoutReason;
      case VT_REQUESTED_VIDEO_LENGTH:
        return requestedVideoLength;
      default:
        return null;
    }
  }

  public static String getColumnNames(SqliteHelper.SessionSuffixMode suffixMode) {
    // The definitions cover every constant, in declaration order, with the suffix mode chosen by
    // the caller.
    return SqliteHelper.joinColumnDefinitions(VideoField.values(), suffixMode);
  }

  public static List<String> getCreateTableSql(
      int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode suffixMode) {
    // Both versions and every constant are passed to SqliteHelper.buildAlterStatements, which
    // returns the statement list.
    return SqliteHelper.buildAlterStatements(
        newVersion, oldVersion, tableName, VideoField.values(), suffixMode);
  }

  @Override
  public final ContentValues toContentValues(ContentValues contentValues) {
    for (VideoField key : VideoField.values()) {
      // Every column is passed to putValue on each call, with unset fields carrying their sentinel
      // values.
      SqliteHelper.putValue(contentValues, key.getName(), getValue(key));
    }
    return contentValues;
  }

  @Override
  public final ContentValues toContentValuesWithSuffix(
      ContentValues contentValues, MeasurementRegistry.ConfigSuffix configSuffix) {
    for (VideoField key : VideoField.values()) {
      // The same as toContentValues, except that each key has configSuffix.suffix appended; with
      // suffix "_2", VT_BITRATE becomes VT_BITRATE_2.
      SqliteHelper.putValue(contentValues, key.getName() + configSuffix.suffix, getValue(key));
    }
    return contentValues;
  }

  @Override public final ScheduleManager.ScheduleEvent getEvent() {
    // Video results report the EMPTY schedule event.
    return ScheduleManager.ScheduleEvent.EMPTY;
  }

  @Override
  public String toString() {
    // In this text trafficEvents is cut to its first 100 characters; the other strings are printed
    // in full.
    return "\nVideoMeasurementResult{" + "\n  mInitialisationTime = " + initialisationTime +
        "\n  mTimeToFirstFrame = " + timeToFirstFrame +
        "\n  mBufferingTime = " + bufferingTime +
        "\n  mBufferingCounter = " + bufferingCounter +
        "\n  mSeekingTime = " + seekingTime +
        "\n  mSeekingCounter = " + seekingCounter +
        "\n  mEvents = '" + events + '\'' +
        "\n  mTrafficEvents = '" + (trafficEvents.length() > 100 ? trafficEvents.substring(0, 100) : trafficEvents) +
        '\'' +
        "\n  mBufferingUpdatesEvents = '" + bufferingUpdates + '\'' +
        "\n  mPlatform = '" + platform + '\'' +
        "\n  mInterface = '" + interfaceUsed + '\'' +
        "\n  mResource = '" + resourceUsed + '\'' +
        "\n  mDuration = " + resourceDuration +
        "\n  mIsNetworkChanged = " + networkChanged +
        "\n  mIp = '" + ip + '\'' +
        "\n  mHost = '" + host + '\'' +
        "\n  mTestDuration = '" + testDuration + '\'' +
        "\n  mBitrate = '" + bitrate + '\'' +
        "\n  mMime = '" + mime + '\'' +
        "\n  mVideoHeight = '" + videoHeight + '\'' +
        "\n  mVideoWidth = '" + videoWidth + '\'' +
        "\n  mCodec = '" + codec + '\'' +
        "\n  mProfile = '" + profile + '\'' +
        "\n  mLevel = '" + level + '\'' +
        "\n  mInitialBufferTime = '" + initialBufferTime + '\'' +
        "\n  mStallingRatio = '" + stallingRatio + '\'' +
        "\n  mVideoPlayDuration = '" + videoPlayDuration + '\'' +
        "\n  mVideoResolution = '" + videoResolution + '\'' +
        "\n  mVideoCode = '" + videoCode + '\'' +
        "\n  mVideoCodeProfile = '" + videoCodeProfile + '\'' +
        "\n  mTimeoutReason = '" + timeoutReason + '\'' +
        "\n  mRequestedVideoLengthMillis = '" + requestedVideoLength + '\'' +
        "\n  mIsQualityChanged = '" + qualityChanged + '\'' +
        "\n  mRequestedQuality = '" + requestedQuality + '\'' +
        '}';
  }
}
