package com.android.library.http;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的RequestBody，分段写出并报告进度；写完时报告一次 done=true
 */
public class CountingFileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;

    private final File file;

    private final MediaType contentType;

    private final ProgressListener listener;

    public CountingFileRequestBody(File file, MediaType contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        Source source = Okio.source(file);
        try {
            long written = 0;
            long read;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                written += read;
                sink.flush();
                if (null != listener) {
                    listener.transferred(written, total, false);
                }
            }
            if (null != listener) {
                listener.transferred(written, total, true);
            }
        } finally {
            source.close();
        }
    }
}
