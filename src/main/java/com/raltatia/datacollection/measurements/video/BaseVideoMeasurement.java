/*
 * setVideoSource resets the per-test state and starts the page lookup. On success it calls the
 * subclass's prepare(); on failure it reports an error and ends the test. The final notify and
 * record methods stamp elapsed-realtime offsets into rawResult and forward each event to listener.
 * startTracking posts one main-looper callback for each sample, and the last callback calls
 * onComplete. onPlayerReleased shares a lock with the reset in setVideoSource and delivers
 * rawResult at most once per test.
 */
package com.raltatia.datacollection.measurements.video;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.raltatia.datacollection.configurations.ConfigurationSettings;
import com.raltatia.datacollection.settings.NetworkStatus;

/**
 * Drives one video test. setVideoSource finds the source URL in the video page and prepares the
 * player with it; the player's events are timed here and told to the listener. Once playing, the
 * position is reported at each sample time (ms after the start) and the last sample ends playback.
 * When the player is released, or no source is found, the raw result goes to the listener once.
 */
public abstract class BaseVideoMeasurement {

  PlaybackStateListener listener;
  ConfigurationSettings settings;
  /**
   * Delays in ms for startTracking, one callback each. The last entry ends the test, so it should
   * be the largest.
   */
  int[] samples;
  /**
   * A Boolean rather than a boolean, so it can hold null; setVideoSource resets it to null.
   */
  Boolean seeking;
  long seekCount;
  long seekTime;
  long totalSeekTime;

  /**
   * Bound to the main looper, so sample callbacks run on the main thread whichever thread calls
   * startTracking.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private VideoRawResult rawResult;
  /**
   * Set once onPlayerReleased has delivered, and cleared by setVideoSource for the next test.
   */
  private boolean delivered;
  private long startTime;
  private long preparingTime;
  private long readyTime;
  private long bufferingStartTime;
  private long bufferingCount;
  private long bufferingTime;

  static long currentTime() {
    return SystemClock.elapsedRealtime();
  }

  /**
   * Starts a test of the source. The page is fetched on the calling thread.
   */
  final void setVideoSource(VideoSource source) {
    // Taken under the same lock onPlayerReleased holds, so a release cannot deliver the old result
    // after it has been replaced.
    synchronized (this) {
      rawResult = new VideoRawResult();
      delivered = false;
    }
    seeking = null;
    seekCount = 0;
    totalSeekTime = 0;
    bufferingCount = 0;
    bufferingTime = 0;
    // All later times are offsets from this point; for example, an event 120 ms later is logged as
    // :120.
    startTime = currentTime();
    listener.onGettingInformation();
    // The page address is the whole URL pattern: VideoSourceProvider formats it with itself.
    new QualitySourceFinder(new NetworkStatus(), source.quality).load(source.page, "%s",
        new SourceResultCallback() {
          @Override public void onSuccess(SourceResult sourceResult) {
            prepare(sourceResult);
          }

          @Override public void onFailure() {
            // Without a source no player is prepared; the test ends as at a release.
            notifyError();
            onPlayerReleased();
          }
        });
  }

  final void notifyPreparing(String url) {
    preparingTime = currentTime();
    listener.onPreparing(url);
    logEvent("VIDEO_PREPARING", null);
  }

  final void setResourceDuration(long duration) {
    rawResult.resourceDuration = duration;
  }

  final void notifyPlayerReady() {
    readyTime = currentTime();
    // For example, prepared at 1,000 and ready at 1,350 gives 350 ms.
    rawResult.initialisationTime = readyTime - preparingTime;
    listener.onPlayerReady();
    logEvent("VIDEO_READY", null);
  }

  /**
   * Playback starts once, so only the first call sets the time to the first frame.
   */
  final void notifyPlaybackStarted() {
    if (rawResult.timeToFirstFrame < 0) {
      rawResult.timeToFirstFrame = currentTime() - readyTime;
    }
    listener.onStarted();
    logEvent("VIDEO_STARTED", null);
  }

  final void startTracking() {
    for (int i = 0; i < samples.length; i++) {
      // Computed outside the Runnable because the anonymous class can only capture a final local.
      final boolean last = i == samples.length - 1;
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          // Each sample reports the player's position at that moment, not the scheduled delay.
          listener.onTime(getPosition());
          if (last) {
            onComplete();
          }
        }
      }, samples[i]);
    }
  }

  final void recordBufferingUpdate(int percent) {
    // For example, 50% buffered 2,400 ms after the start appends "2400:50;".
    rawResult.bufferingUpdates += (currentTime() - startTime) + ":" + percent + ";";
  }

  final void notifyBufferingStart() {
    bufferingStartTime = currentTime();
    bufferingCount++;
    listener.onStartBuffering();
    logEvent("VIDEO_BUFFERING_START", null);
  }

  final void notifyBufferingEnd() {
    // For example, a stall from 5,000 to 5,800 adds 800 ms.
    bufferingTime += currentTime() - bufferingStartTime;
    listener.onStopBuffering();
    logEvent("VIDEO_BUFFERING_END", null);
  }

  final void recordVideoSize(int width, int height) {
    rawResult.videoWidth = width;
    rawResult.videoHeight = height;
  }

  /**
   * Copies the running counters and the test's duration so far into the raw result.
   */
  final void refreshTimings() {
    rawResult.bufferingCounter = bufferingCount;
    rawResult.bufferingTime = bufferingTime;
    rawResult.seekingCounter = seekCount;
    rawResult.seekingTime = totalSeekTime;
    rawResult.testDuration = currentTime() - startTime;
  }

  /**
   * Appends the event's name and its time since the start, e.g. "VIDEO_READY:120;".
   */
  final void logEvent(String name, VideoEvent.Parameter[] parameters) {
    rawResult.events += name + ":" + (currentTime() - startTime) + ";";
  }

  final void notifyError() {
    listener.onError();
    logEvent("VIDEO_ERROR", null);
  }

  final void notifyInterrupted() {
    listener.onInterrupted();
    logEvent("VIDEO_INTERRUPTED", null);
  }

  /**
   * Ends the test: pending samples are dropped and the result is told, only the first time.
   */
  final synchronized void onPlayerReleased() {
    if (delivered) {
      return;
    }
    delivered = true;
    // A null token removes every pending sample Runnable, so no onTime or onComplete fires after
    // the result is delivered.
    handler.removeCallbacksAndMessages(null);
    // Freezes the timings here, so testDuration ends at the release.
    refreshTimings();
    listener.onResult(rawResult);
  }

  public abstract void reset();

  public abstract long getDuration();

  public abstract long getPosition();

  abstract void onComplete();

  public abstract void prepare(SourceResult sourceResult);

  public abstract void restart();
}
