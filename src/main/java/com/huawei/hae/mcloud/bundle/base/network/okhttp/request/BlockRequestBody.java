/*
 * Sends one slice of a file as an HTTP request body, for uploads that split a file into blocks.
 * The constructor fixes the file, the start offset and the byte count. OkHttp reads the declared
 * length through contentLength and then calls writeTo, which opens the file afresh on each call,
 * skips to the offset and copies exactly that many bytes.
 */
package com.huawei.hae.mcloud.bundle.base.network.okhttp.request;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Sends length bytes of a file starting at offset, for block uploads.
 */
final class BlockRequestBody extends RequestBody {

    private final File mFile;
    private final long mOffset;
    /**
     * Reported as the body's Content-Length, so it must equal the bytes writeTo sends.
     */
    private final long mLength;
    private final MediaType mContentType;

    BlockRequestBody(File file, long offset, long length, MediaType contentType) {
        mFile = file;
        mOffset = offset;
        mLength = length;
        mContentType = contentType;
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public long contentLength() {
        return mLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(mFile))) {
            // Okio's skip throws EOFException if the file ends before the offset. For example,
            // offset 4194304 with length 1048576 sends bytes 4194304 up to 5242879.
            source.skip(mOffset);
            // Copies exactly mLength bytes and throws EOFException if the file ends sooner.
            // Without this limit the rest of the file would follow and overrun the declared
            // length.
            sink.write(source, mLength);
        }
    }
}
