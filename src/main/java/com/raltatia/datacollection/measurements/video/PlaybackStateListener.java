/*
 * The calls follow the course of the test: getting information, preparing, ready, started, timed
 * samples and buffering, and error or interruption where they occur. onResult comes last.
 */
package com.raltatia.datacollection.measurements.video;

/**
 * Told by a BaseVideoMeasurement how its test goes; onResult ends the test.
 */
public interface PlaybackStateListener {
  int getBufferingTimeout();

  void onGettingInformation();

  void onPreparing(String resourceUrl);

  void onPlayerReady();

  void onStarted();

  void onTime(long position);

  void onStartBuffering();

  void onStopBuffering();

  void onSeekEnd();

  void onError();

  void onInterrupted();

  void onResult(VideoRawResult rawResult);
}
