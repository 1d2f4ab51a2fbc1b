package com.raltatia.datacollection.measurements.video;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Holds one player reference of type SimpleExoPlayer and has no behaviour of its own.
 */
class PlayerHolder {

  SimpleExoPlayer player;
}
