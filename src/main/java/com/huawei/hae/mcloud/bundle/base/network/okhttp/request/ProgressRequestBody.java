/*
 * Wraps another RequestBody to report upload progress, forwarding its media type and length.
 * writeTo routes the wrapped body's output through ProgressSink. On each write, ProgressSink
 * counts the cumulative bytes and passes them with the total to OkHttpHelper. The thread flag
 * comes from NetworkCallback.isMainThread() and is false for other listeners.
 */
package com.huawei.hae.mcloud.bundle.base.network.okhttp.request;

import com.huawei.hae.mcloud.bundle.base.network.NetworkProgress;
import com.huawei.hae.mcloud.bundle.base.network.callback.NetworkCallback;
import com.huawei.hae.mcloud.bundle.base.network.okhttp.OkHttpHelper;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

final class ProgressRequestBody extends RequestBody {
    private final RequestBody mBody;
    private final NetworkProgress mCallback;
    private final boolean isMainThread;

    public ProgressRequestBody(RequestBody body, NetworkProgress callback) {
        this.mBody = body;
        this.mCallback = callback;
        isMainThread = callback != null && callback instanceof NetworkCallback && ((NetworkCallback) callback).isMainThread();
    }


    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() {
        // -1 is returned when the wrapped body cannot report its length.
        long length = -1;
        try {
            length = mBody.contentLength();
        } catch (IOException e) {
            MLog.w("Network", "", e);
        }
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink));
        mBody.writeTo(bufferedSink);
        // Flushing pushes bytes still held in the buffer through ProgressSink, so the final chunk
        // is written and reported.
        bufferedSink.flush();
    }

    private final class ProgressSink extends ForwardingSink {
        private long bytesWritten = 0;

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // bytesWritten is cumulative for this write pass; for example, chunks of 8192 then
            // 1000 bytes report 8192 then 9192 against contentLength().
            bytesWritten += byteCount;
            source.flush();
            OkHttpHelper.getInstance().sendProgressCallback(isMainThread, bytesWritten, contentLength(), mCallback);
        }

    }
}
