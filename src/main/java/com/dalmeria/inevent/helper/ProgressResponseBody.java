/*
 * Wraps an OkHttp response body so that every read goes through a forwarding source that keeps a
 * running byte count and passes the count and a percentage to the listener. The type and length
 * come straight from the wrapped body.
 */
package com.dalmeria.inevent.helper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Response body that reports to a listener as it is read. Reports come from the thread reading
 * the body.
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        /**
         * contentLength is -1 when the server did not send it; percent then stays 0 until done
         * (100).
         */
        void update(long bytesRead, long contentLength, int percent, boolean done);
    }

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so all reads share one counter instead of each new wrapper
        // starting again from zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            private long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A result of -1 means end of stream. It is reported as done with percent 100 and
                // is not added to the total.
                boolean done = bytesRead == -1;
                if (!done) {
                    totalBytesRead += bytesRead;
                }
                long contentLength = responseBody.contentLength();
                int percent;
                if (done) {
                    percent = 100;
                } else if (contentLength > 0) {
                    // For example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25. Multiplying
                    // first in long keeps integer division from giving 0.
                    percent = (int) (totalBytesRead * 100 / contentLength);
                } else {
                    percent = 0;
                }
                // With no listener the bytes still pass through unchanged.
                if (progressListener != null) {
                    progressListener.update(totalBytesRead, contentLength, percent, done);
                }
                return bytesRead;
            }
        };
    }
}
