/*
 * Streams a whole file as an HTTP request body, opening it anew each time writeTo is called. The
 * length it reports is read from the file at the moment OkHttp asks for it.
 */
package com.huawei.hae.mcloud.bundle.base.network.okhttp.request;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Streams a whole file as the request body.
 */
final class FileRequestBody extends RequestBody {

    private final File mFile;
    private final MediaType mContentType;

    FileRequestBody(File file, MediaType contentType) {
        mFile = file;
        mContentType = contentType;
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public long contentLength() {
        // File.length gives 0 for a missing file, so the declared length follows the file as it is
        // on disk at that moment.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(mFile)) {
            // Copies until the file is exhausted; try-with-resources closes the file even if the
            // write fails.
            sink.writeAll(source);
        }
    }
}
