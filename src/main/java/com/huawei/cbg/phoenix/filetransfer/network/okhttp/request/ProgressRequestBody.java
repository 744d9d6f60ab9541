/*
 * Wraps another request body to report upload progress: writeTo routes the inner body's bytes
 * through ProgressSink, which adds each chunk to a running count and passes that count and the
 * total length to OkHttpHelper. Whether the callback runs on the main thread is decided once, at
 * construction, from NetworkCallback.isMainThread.
 */
package com.huawei.cbg.phoenix.filetransfer.network.okhttp.request;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkProgress;
import com.huawei.cbg.phoenix.filetransfer.network.callback.NetworkCallback;
import com.huawei.cbg.phoenix.filetransfer.network.okhttp.OkHttpHelper;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;

import java.io.IOException;
import java.io.OutputStream;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

final class ProgressRequestBody extends RequestBody {
    private final static String TAG = "ProgressRequestBody";

    private final RequestBody mBody;
    private final NetworkProgress mCallback;
    private final boolean isMainThread;

    public ProgressRequestBody(RequestBody body, NetworkProgress callback) {
        this.mBody = body;
        this.mCallback = callback;
        this.isMainThread = mCallback != null
                && mCallback instanceof NetworkCallback
                && ((NetworkCallback) mCallback).isMainThread();
    }

    @Override
    public final byte[] body() {
        return new byte[0];
    }

    @Override
    public final long contentLength() {
        try {
            return mBody.contentLength();
        } catch (IOException e) {
            PhX.log().e(TAG, "", e);
        }
        // The wrapped body's IOException is logged and -1 is returned instead of a length.
        return -1;
    }

    @Override
    public final String contentType() {
        return mBody.contentType();
    }

    @Override
    public final void writeTo(final OutputStream outputStream) throws IOException {
        Sink sink = Okio.sink(outputStream);
        BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink));
        // The inner body writes into the buffered sink's stream, so its bytes reach ProgressSink
        // in buffered chunks; the final flush pushes the remainder and triggers the last report.
        mBody.writeTo(bufferedSink.outputStream());
        bufferedSink.flush();
    }

    final class ProgressSink extends ForwardingSink {
        /**
         * Counts from 0 per ProgressSink, and writeTo makes a new one each time, so a repeated
         * write restarts the count.
         */
        private long bytesWritten = 0;

        ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public final void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            source.flush();
            OkHttpHelper.getInstance().sendProgressCallback(isMainThread, bytesWritten,
                    contentLength(), mCallback);
        }
    }
}
