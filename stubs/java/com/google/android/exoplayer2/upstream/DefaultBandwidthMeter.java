// Stand-in for ExoPlayer's DefaultBandwidthMeter (ExoPlayer is not served here): measures nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
