package com.android.library.http;

import java.io.File;

/**
 * Multipart 上传的一个文件：表单字段名、文件和进度监听
 */
public class ProgressMultipartEntity {

    private final String name;

    private final File file;

    private final ProgressListener progressListener;

    public ProgressMultipartEntity(String name, File file, ProgressListener progressListener) {
        this.name = name;
        this.file = file;
        this.progressListener = progressListener;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }
}
