package com.raltatia.datacollection.measurements.video;

import android.media.MediaPlayer;

/**
 * Every MediaPlayer event a video test listens to, in one listener.
 */
interface PlayerCallbacks extends MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
}
