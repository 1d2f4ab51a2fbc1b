/*
 * Carries a video URL. hasUrl treats null and empty as having no URL, and isResolved returns false
 * in this class.
 */
package com.raltatia.datacollection.measurements.video;

import android.text.TextUtils;

public class SourceResult {

  protected String url;

  public SourceResult(String url) {
    this.url = url;
  }

  public boolean isResolved() {
    return false;
  }
  public final void setUrl(String url) {
    this.url = url;
  }

  public boolean hasUrl() {
    return !TextUtils.isEmpty(url);
  }

  public final String getUrl() {
    return url;
  }
}
