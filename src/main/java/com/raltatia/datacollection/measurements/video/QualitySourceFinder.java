/*
 * Finds a video URL of a chosen quality in fetched page text, as the extractUrl step that
 * VideoSourceProvider.load runs after fetching. The constructor maps "SD" to SD and any other
 * string to HD. extractUrl splits the text on "http" and keeps the first piece that contains
 * "mp4", "video" and the quality's marker. It rebuilds that piece up to its first double quote and
 * returns it if UrlUtils accepts it; otherwise it returns a result with no URL.
 */
package com.raltatia.datacollection.measurements.video;

import android.text.TextUtils;

import com.raltatia.datacollection.settings.NetworkStatus;
import com.raltatia.datacollection.settings.UrlUtils;

public class QualitySourceFinder extends VideoSourceProvider {

  private Quality quality;

  public QualitySourceFinder(NetworkStatus networkStatus, String quality) {
    super(networkStatus);
    // A switch on a String throws NullPointerException for a null quality, so callers must pass a
    // value; an unknown value such as "4K" falls through to HD.
    switch (quality) {
      case "SD": {
        this.quality = Quality.SD;
        break;
      }
      case "HD":
      default: {
        this.quality = Quality.HD;
        break;
      }
    }
  }

  @Override
  public final SourceResult extractUrl(String content) {
    SourceResult result = new DefaultSourceResult();
    if (TextUtils.isEmpty(content)) {
      return result;
    }
    for (String line : content.split("http")) {
      boolean allNeededParts = line != null && line.contains("mp4") && line.contains("video");
      if (allNeededParts) {
        boolean hasQuality = line != null && line.contains(quality.sourceName);
        if (hasQuality) {
          line = "http" + line.split("\"")[0];
          if (UrlUtils.isValid(UrlUtils.parse(line))) {
            result.setUrl(line);
            return result;
          }
        }
      }
    }
    return result;
  }

  enum Quality {

    SD("sd_src_no_ratelimit"), HD("hd_src_no_ratelimit");
    String sourceName;

    Quality(String sourceName) {
      this.sourceName = sourceName;
    }
  }
}
