/*
 * Sends a whole file as an upload body by streaming it through Okio into the caller's output
 * stream. The size is taken once at construction, and writeTo copies until the file is exhausted,
 * logging and rethrowing failures and closing the file source in every case.
 */
package com.huawei.cbg.phoenix.filetransfer.network.okhttp.request;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.hms.framework.network.restclient.hwhttp.MediaType;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

final class FileRequestBody extends RequestBody {
    private static final String TAG = "FileRequestBody";

    private final MediaType mContentType;
    private final File file;
    private final long length;

    FileRequestBody(final File file, MediaType contentType) {
        this.file = file;
        this.mContentType = contentType;
        // Captured here, so a file that grows or shrinks before writeTo still reports the old
        // size; File.length() gives 0 for a missing file.
        length = file.length();
    }

    @Override
    public final byte[] body() {
        return new byte[0];
    }

    @Override
    public final long contentLength() throws IOException {
        return length;
    }

    @Override
    public final String contentType() {
        return mContentType == null ? null : mContentType.toString();
    }

    @Override
    public final void writeTo(final OutputStream outputStream) throws IOException {
        Source source = null;
        BufferedSource buffer = null;
        try {
            source = Okio.source(file);
            buffer = Okio.buffer(source);
            BufferedSink sink = Okio.buffer(Okio.sink(outputStream));
            // writeAll reads until the source is exhausted, so the bytes sent follow the file at
            // write time, not the stored length.
            sink.writeAll(buffer);
            // Flush pushes Okio's buffered bytes to the stream; the sink is not closed, so the
            // caller's stream stays open.
            sink.flush();
        } catch (FileNotFoundException e) {
            // Read and write errors are logged and thrown on, so a failed upload fails the request.
            PhX.log().e(TAG, "wite to error," + e.getMessage());
            throw e;
        } catch (IOException e) {
            PhX.log().e(TAG, "wite to error," + e.getMessage());
            throw e;
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, "", e);
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, "", e);
                }
            }
        }

    }
}
