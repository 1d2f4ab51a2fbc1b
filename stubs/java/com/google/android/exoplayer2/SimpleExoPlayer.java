// Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is not served here): a player that plays nothing.
package com.google.android.exoplayer2;

public class SimpleExoPlayer {
}
