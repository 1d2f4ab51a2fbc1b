/*
 * A pair with final fields, handed to setVideoSource. The page is passed whole as the address, and
 * quality selects the stream.
 */
package com.raltatia.datacollection.measurements.video;

/**
 * Which video a test plays: the page that names its sources, and the quality ("HD" or "SD") to
 * take from it.
 */
public class VideoSource {

  final String page;
  final String quality;

  public VideoSource(String page, String quality) {
    this.page = page;
    this.quality = quality;
  }
}
