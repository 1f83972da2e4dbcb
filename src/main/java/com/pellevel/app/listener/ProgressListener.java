/*
 * Reports bytes done against the total, with done marking the final call.
 */
package com.pellevel.app.listener;

/**
 * 自定义进度监听
 */
public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
