/*
 * Fetches raw bytes for the first URL in the background, returning null on a null URL or
 * out-of-memory error.
 */
package com.dalmeria.inevent.helper;

import android.os.AsyncTask;
import android.util.Log;

public class GifDataDownloader extends AsyncTask<String, Void, byte[]> {

  private static final String TAG = "GifDataDownloader";

  @Override
  protected byte[] doInBackground(String... params) {
    final String url = params[0];
    if (url == null)
      return null;

    try {
      return ByteArrayHttpClient.get(url);
    } catch (OutOfMemoryError e) {
      Log.e(TAG, "GifDecode OOM: " + url, e);
      return null;
    }
  }
}
