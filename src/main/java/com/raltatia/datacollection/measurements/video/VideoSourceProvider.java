/*
 * Fetches a web page with OkHttp and passes its text to the subclass's extractUrl, then reports
 * the outcome through a callback. load runs synchronously on the caller's thread. fetchPage
 * returns an empty string when the page argument is empty, when the network is not connected, or
 * when the request fails, and extractUrl decides what that yields. A result with a URL goes to
 * onSuccess and any other result goes to onFailure.
 */
package com.raltatia.datacollection.measurements.video;

import android.text.TextUtils;

import com.raltatia.datacollection.settings.NetworkStatus;
import com.raltatia.datacollection.settings.ThreadUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public abstract class VideoSourceProvider {

  private NetworkStatus networkStatus;

  VideoSourceProvider(NetworkStatus networkStatus) {
    this.networkStatus = networkStatus;
  }

  public final void load(String page, String urlFormat, SourceResultCallback sourceResultCallback) {
    String htmlPage = fetchPage(page, urlFormat);
    SourceResult result = extractUrl(htmlPage);
    if (result.hasUrl()) {
      sourceResultCallback.onSuccess(result);
    } else {
      sourceResultCallback.onFailure();
    }
  }

  private String fetchPage(String url, String urlFormat) {
    if (TextUtils.isEmpty(url) || !networkStatus.isConnected()) {
      return "";
    }
    // A new client is built for each fetch, so loads share no client state.
    OkHttpClient okHttpClient = new OkHttpClient();
    // The urlFormat argument is used as the format pattern with the page as its argument. For
    // example, "%s?a=1" with "x" gives "x?a=1". The User-Agent header itself is fixed.
    Request request = new Request.Builder().url(String.format(urlFormat, url))
        .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0;"
            + " WOW64) AppleWebKit/537.36 (KHTML, "
            + "like Gecko) Chrome/39.0.2171.71 Safari/537.36 Edge/12.0")
        .build();
    ResponseBody response = null;
    try {
      ThreadUtils.checkNotMainThread();
      response = okHttpClient.newCall(request).execute().body();
      return response.string();
    } catch (IOException | IllegalStateException e) {
      // Network and state failures become an empty page; for QualitySourceFinder this yields a
      // result without a URL, and load then calls onFailure.
      return "";
    } finally {
      ThreadUtils.checkNotMainThread();
      // The body is closed whenever one was obtained, on both the success path and the failure
      // path.
      if (response != null) {
        response.close();
      }
    }
  }

  public abstract SourceResult extractUrl(String content);
}
