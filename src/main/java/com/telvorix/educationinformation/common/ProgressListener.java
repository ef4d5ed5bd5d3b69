/*
 * Receives the bytes done so far, the total and a finished flag.
 */
package com.telvorix.educationinformation.common;

/**
 * 下载进度监听
 */
public interface ProgressListener {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
