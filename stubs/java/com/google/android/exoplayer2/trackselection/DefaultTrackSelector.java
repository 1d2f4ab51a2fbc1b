// Stand-in for ExoPlayer's DefaultTrackSelector (ExoPlayer is not served here): selects no tracks.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
