/*
 * Callback taking bytes transferred so far, the total size and a completion flag.
 */
package com.android.library.http;

public interface ProgressListener {

    void transferred(long transferedBytes, long totalSize, boolean done);
}
