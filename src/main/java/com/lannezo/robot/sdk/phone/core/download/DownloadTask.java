/*
 * Fetches one URL with a blocking OkHttp call on whatever thread runs it and streams the body into
 * filePath in 8 KB chunks, telling every added listener, in the order they were added, about each
 * chunk, the finish or a failure. A status for each task and a static flag shared by all tasks are
 * checked before the request and after each read, so another thread can stop a download by setting
 * status 3 or 6 or calling setCancelAll(true). A stop or a read error after the file is opened
 * deletes the partial file. setClient must be called before run, which uses the client directly.
 */
package com.lannezo.robot.sdk.phone.core.download;

import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL to a file; run by DownloadManager's pool. The task id is the URL.
 * Status: -1 new, 0 queued, 1 running, 2 done, 3 cancelled, 4 failed, 6 paused.
 */
public class DownloadTask implements Runnable {
    private static final String TAG = "DownloadTask";

    /**
     * When set, every running download stops at its next read.
     */
    private static volatile boolean cancelAll;

    private final String url;
    private final String filePath;
    /**
     * Volatile because other threads set it to stop the loop while run reads it.
     */
    private volatile int status = -1;
    private OkHttpClient client;
    /**
     * Volatile so cancel() from another thread sees the call that run created; cancelling alone
     * only makes the request or a read throw, which counts as a failure unless status or cancelAll
     * is also set.
     */
    private volatile Call call;
    private final List<DownloadListener> listeners = new ArrayList<>();

    public DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public static void setCancelAll(boolean cancel) {
        cancelAll = cancel;
    }

    public String getTaskId() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void addListener(DownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void cancel() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    private boolean stopped() {
        // Paused and cancelled stop in the same way, and neither keeps the partial file.
        return cancelAll || status == 3 || status == 6;
    }

    @Override
    public void run() {
        // A task stopped while still queued never connects and never touches the file.
        if (stopped()) {
            return;
        }
        status = 1;
        File file = new File(filePath);
        InputStream in = null;
        OutputStream out = null;
        try {
            call = client.newCall(new Request.Builder().url(url).build());
            Response response = call.execute();
            ResponseBody body = response.body();
            // A non-2xx answer is reported as, for example, "http 404", before any file is
            // created.
            if (!response.isSuccessful() || body == null) {
                response.close();
                fail("http " + response.code());
                return;
            }
            // This is -1 when the server gives no length, and it is passed on unchanged to the
            // listeners.
            long total = body.contentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long current = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked after each read but before writing, so the chunk just read is dropped
                // along with the file.
                if (stopped()) {
                    out.close();
                    out = null;
                    file.delete();
                    Log.d(TAG, "stopped: " + url + " status " + status);
                    return;
                }
                out.write(buffer, 0, read);
                current += read;
                for (DownloadListener l : listeners) {
                    l.onProgress(this, current, total);
                }
            }
            out.close();
            out = null;
            // Set before the listeners run, so onDone already sees status 2.
            status = 2;
            for (DownloadListener l : listeners) {
                l.onDone(this, file);
            }
        } catch (IOException e) {
            if (out != null) {
                closeQuietly(out);
                out = null;
                file.delete();
            }
            // An error caused by a stop, such as a cancelled call after status 3 is set, is not
            // reported.
            if (!stopped()) {
                fail(String.valueOf(e.getMessage()));
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private void fail(String reason) {
        status = 4;
        Log.e(TAG, "download fail: " + url + " " + reason);
        for (DownloadListener l : listeners) {
            l.onError(this, reason);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
