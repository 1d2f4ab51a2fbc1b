/*
 * Extends the plain run record with a video source, settings and sample times, all null until set;
 * create never builds this subclass.
 */
package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.configurations.ConfigurationSettings;
import com.raltatia.datacollection.measurements.video.VideoSource;

/**
 * One run of a video test: the video to play, its settings, and the four sample times (ms after
 * playback starts); without four samples the configuration's are used.
 */
public class VideoMeasurementConfig extends MeasurementConfig {
    public VideoSource source;
    public ConfigurationSettings settings;
    public int[] samples;
}
