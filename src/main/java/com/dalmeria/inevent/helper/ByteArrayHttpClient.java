/*
 * Opens an HttpURLConnection with fixed timeouts, checks that the status is 2xx before touching
 * the body, then copies the stream in 8 KB chunks into memory. Both the early return and the error
 * path pass through the finally block, which releases whatever was opened.
 */
package com.dalmeria.inevent.helper;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download of a whole response into memory; call it off the main thread.
 */
public class ByteArrayHttpClient {

    private static final String TAG = "ByteArrayHttpClient";
    /**
     * Used for both the connect and the read timeout; the read timeout applies to each blocked
     * read, not to the whole download.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * The body of a GET to url (redirects followed), or null on a non-2xx status or any I/O
     * error.
     */
    public static byte[] get(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);

            // The status is checked before the body is read, so an error page is never returned as
            // data.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "HTTP " + code + " for " + url);
                return null;
            }

            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The last read may fill the buffer only partly, so only the returned count is
            // written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "Download failed: " + url, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
