/*
 * Runs a video test on Android's MediaPlayer as the BaseVideoMeasurement that
 * VideoMeasurementListener drives. prepare connects one PlayerListener to every MediaPlayer
 * callback and starts asynchronous preparation. Each callback hands its work to AsyncTask's
 * executor and reports into the base measurement. Error, completion, reset and restart all end in
 * recreatePlayer, which releases the current player and installs a fresh CustomMediaPlayer, so
 * prepare must run again before the next playback.
 */
package com.raltatia.datacollection.measurements.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.Serializable;

public class VideoPlayer extends BaseVideoMeasurement implements Serializable {

  /**
   * Created once and kept across recreatePlayer, so each new player receives it again in prepare;
   * being transient, it is left out of Java serialization.
   */
  final transient PlayerCallbacks listener;
  private float volume = 0.0f;
  /**
   * Stops onPrepared from starting the same player twice; recreatePlayer clears it.
   */
  boolean prepared = false;

  CustomMediaPlayer player;

  public VideoPlayer(CustomMediaPlayer mediaPlayer) {
    player = mediaPlayer;
    listener = new PlayerListener(this);
  }

  @Override
  public final void reset() {
    // The error is reported before teardown, and then the player is replaced.
    notifyError();
    recreatePlayer();
  }

  private class PlayerListener implements PlayerCallbacks {

    private final VideoPlayer owner;

    PlayerListener(VideoPlayer owner) {
      this.owner = owner;
    }

    @Override public void onPrepared(MediaPlayer mediaPlayer) {
      AsyncTask.execute(new Runnable() {
        @Override public void run() {
          VideoPlayer videoPlayer = owner;
          // A repeated onPrepared for the same player returns here, without reporting readiness
          // again or restarting playback.
          if (videoPlayer.prepared) {
            return;
          }
          videoPlayer.prepared = true;
          // The duration is read before start; getDuration gives -1 if the player's state makes
          // the call throw.
          videoPlayer.setResourceDuration(videoPlayer.getDuration());
          videoPlayer.notifyPlayerReady();
          try {
            // If start throws IllegalStateException, reset reports an error and replaces the
            // player, and tracking and the started notice are skipped.
            videoPlayer.player.start();
            videoPlayer.startTracking();
            videoPlayer.notifyPlaybackStarted();
          } catch (IllegalStateException e) {
            videoPlayer.reset();
          }
        }
      });
    }

    @Override public void onCompletion(MediaPlayer mediaPlayer) {
      AsyncTask.execute(new Runnable() {
        @Override public void run() {
          // Completion releases and replaces the player without reporting an error.
          owner.recreatePlayer();
        }
      });
    }

    @Override public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
      AsyncTask.execute(new Runnable() {
        @Override public void run() {
          owner.notifyError();
          owner.recreatePlayer();
        }
      });
      // Returning true tells MediaPlayer the error was handled, so it does not also call
      // onCompletion.
      return true;
    }

    @Override public void onBufferingUpdate(MediaPlayer mediaPlayer, final int percent) {
      AsyncTask.execute(new Runnable() {
        @Override public void run() {
          owner.recordBufferingUpdate(percent);
        }
      });
    }

    @Override public void onSeekComplete(MediaPlayer mediaPlayer) {
      AsyncTask.execute(new Runnable() {
        @Override public void run() {
          BaseVideoMeasurement measurement = owner;
          // seeking is a Boolean, so the null check prevents unboxing null; only a seek that was
          // marked as started is counted.
          if (measurement.seeking != null && measurement.seeking) {
            measurement.seekCount += 1L;
            // seekTime held the start timestamp and becomes the elapsed time. For example, a start
            // of 10_000 and a current time of 10_450 give 450, which is added to totalSeekTime.
            measurement.seekTime = BaseVideoMeasurement.currentTime() - measurement.seekTime;
            measurement.totalSeekTime += measurement.seekTime;
            measurement.refreshTimings();
            measurement.listener.onSeekEnd();
            measurement.logEvent("VIDEO_SEEK_END", null);
            // This is cleared last, so a repeated seek-complete callback for the same seek is not
            // counted again.
            measurement.seeking = false;
          }
        }
      });
    }

    @Override public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
      Runnable runnable;
      // Only buffering start, buffering end and the first rendered frame are handled and return
      // true; any other info code returns false and schedules nothing.
      switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
          runnable = new Runnable() {
            @Override public void run() {
              owner.notifyBufferingStart();
            }
          };
          break;
        }
        case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
          runnable = new Runnable() {
            @Override public void run() {
              owner.notifyBufferingEnd();
            }
          };
          break;
        }
        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
          runnable = new Runnable() {
            @Override public void run() {
              owner.notifyPlaybackStarted();
            }
          };
          break;
        }
        default:
          return false;
      }
      AsyncTask.execute(runnable);
      return true;
    }

    @Override public void onVideoSizeChanged(MediaPlayer mediaPlayer, final int width, final int height) {
      AsyncTask.execute(new Runnable() {
        @Override public void run() {
          owner.recordVideoSize(width, height);
        }
      });
    }
  }

  /**
   * MediaPlayer throws IllegalStateException in states where the duration is not available; such
   * calls return -1 here, and getPosition does the same.
   */
  @Override public final long getDuration() {
    try {
      return player.getDuration();
    } catch (IllegalStateException ex) {
      return -1;
    }
  }

  @Override public final long getPosition() {
    try {
      return player.getCurrentPosition();
    } catch (IllegalStateException ex) {
      return -1;
    }
  }

  @Override final void onComplete() {
    recreatePlayer();
  }

  final void recreatePlayer() {
    try {
      // reset and release can each throw IllegalStateException depending on the player's state.
      // Both exceptions are swallowed, so a failure in one does not skip the other or the
      // replacement.
      player.reset();
    } catch (IllegalStateException e) {
    }
    try {
      player.release();
    } catch (IllegalStateException e) {
    }
    onPlayerReleased();
    // The new player has no listeners and no data source until prepare runs on it.
    player = new CustomMediaPlayer();
    volume = 0.0f;
    prepared = false;
  }

  @Override public final void prepare(SourceResult sourceResult) {
    String source = sourceResult.getUrl();
    notifyPreparing(source);
    try {
      volume = 0.0f;
      // Playback is muted, so volume stays at 0.0 in every path shown.
      player.setVolume(volume, volume);
      player.setOnPreparedListener(listener);
      player.setOnBufferingUpdateListener(listener);
      player.setOnCompletionListener(listener);
      player.setOnErrorListener(listener);
      player.setOnInfoListener(listener);
      player.setOnSeekCompleteListener(listener);
      player.setOnVideoSizeChangedListener(listener);
      // The stream type must be set before preparation; the data source and prepareAsync come
      // last, after every listener is attached.
      player.setAudioStreamType(AudioManager.STREAM_MUSIC);
      player.setDataSource(source);
      player.prepareAsync();
    } catch (IOException | IllegalStateException
        | IllegalArgumentException | SecurityException e) {
      // Any setup failure reports an error and swaps in a fresh player instead of keeping the
      // half-configured one.
      reset();
    }
  }

  @Override public final void restart() {
    // Reports an interruption rather than an error, then replaces the player.
    notifyInterrupted();
    recreatePlayer();
  }

  /**
   * Adds only Serializable to MediaPlayer, so it can sit in VideoPlayer's non-transient player
   * field.
   */
  public static class CustomMediaPlayer extends MediaPlayer implements Serializable {

  }
}
