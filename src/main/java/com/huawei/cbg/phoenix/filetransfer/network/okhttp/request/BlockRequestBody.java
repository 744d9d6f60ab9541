/*
 * Sends one byte range of a file as an upload body: the constructor fixes the file, start offset
 * and byte count, contentLength reports that count, and writeTo copies exactly that range to the
 * caller's stream. The whole range is read into memory as one array before it is written.
 */
package com.huawei.cbg.phoenix.filetransfer.network.okhttp.request;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.hms.framework.network.restclient.hwhttp.MediaType;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

final class BlockRequestBody extends RequestBody {
    private static final String TAG = "BlockRequestBody";

    private final MediaType mContentType;
    private final File file;
    private final long offset;
    private final long length;


    BlockRequestBody(final File file, final long offset, final long length, final MediaType contentType) {
        this.file = file;
        this.offset = offset;
        this.length = length;
        this.mContentType = contentType;
    }

    @Override
    public final byte[] body() {
        // The bytes are produced only by writeTo; this array is always empty.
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
        BufferedSink sink = Okio.buffer(Okio.sink(outputStream));
        Source source = null;
        BufferedSource buffer = null;
        try {
            source = Okio.source(file);
            buffer = Okio.buffer(source);
            // Okio's skip and readByteArray throw EOFException when the file ends before offset
            // plus length, so a short file fails the write instead of sending fewer bytes.
            // Example: offset 1024 and length 512 send file bytes 1024 to 1535.
            buffer.skip(offset);
            byte[] bytes = buffer.readByteArray(length);
            sink.write(bytes);
            sink.flush();
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, e.getMessage());
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, e.getMessage());
                }
            }
        }
    }
}
