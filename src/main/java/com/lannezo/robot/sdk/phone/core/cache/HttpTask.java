/*
 * Sends one request for each configured task: the chained setters only store fields, and
 * start(int) reads them to take one of three paths, which are cancel a download, hand a download
 * to DownloadManager, or send through OkHttp. One OkHttpClient and one Gson are shared by all
 * tasks, while every other field belongs to the task and is not reset after sending, so starting a
 * task twice sends the same request again. Each outcome, build and parse errors included, reaches
 * the caller only through ok or fail, which wrap the call in a Runnable and let deliver pick its
 * thread.
 */
package com.lannezo.robot.sdk.phone.core.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.app.appbean.base.BaseResponse;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.download.DownloadListener;
import com.lannezo.robot.sdk.phone.core.download.DownloadManager;
import com.lannezo.robot.sdk.phone.core.download.DownloadTask;
import com.lannezo.robot.utils.Log;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP call of the SDK, set up by chained calls (CoreHolder.createToolKit()) and sent by
 * start/execute. A body object (the SDK's Request or another bean) goes as JSON, a Bundle as a
 * form; params from addParam go into the query string. The answer is parsed with Gson into the
 * given type (the raw text when no type is given), passed through the pre-callback, then handed to
 * the callback with the URL as tag. download() saves the URL into the saveTo directory instead and
 * hands over the File. The call always runs off the calling thread; the callback runs on the main
 * thread unless async() or observer(..) say otherwise.
 */
public class HttpTask {
    private static final String TAG = "HttpTask";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all tasks for both the JSON request body and the parsed answer.
     */
    private static final Gson gson = new Gson();
    /**
     * Built once by client() on first use; a call with its own timeout gets a derived copy, so
     * this shared client keeps its defaults.
     */
    private static OkHttpClient client;

    private String url;
    private boolean post;
    /**
     * Takes priority over params in buildRequest, and is passed back to a TaskCallbackWithArg with
     * every result or failure.
     */
    private Object body;
    private Bundle params;
    /**
     * Null means the callback gets the raw response text instead of a parsed object.
     */
    private Type type;
    /**
     * A header name given twice keeps only its last value, at the place where that name was first
     * added.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Same rule as headers: a repeated name keeps its last value, in first-insertion order.
     */
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    /**
     * Either a TaskCallback or a TaskCallbackWithArg; ok and fail check which one it is when they
     * deliver.
     */
    private Object callback;
    private CoreHolder.PreCallback preCallback;
    private CoreHolder.UploadProgressListener progressListener;
    private String saveDir;
    private boolean download;
    private boolean stop;
    private boolean async;
    private Handler observer;
    /**
     * Records that observer(..) was called even with a null handler, which deliver treats like
     * async().
     */
    private boolean observerSet;

    /**
     * Synchronized so that concurrent first calls build only one shared client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    // ------------------------------------------------------------------ setup

    public HttpTask url(String url) {
        this.url = url;
        return this;
    }

    public HttpTask setUrl(String url) {
        return url(url);
    }

    public HttpTask post() {
        this.post = true;
        return this;
    }

    public HttpTask request(Request request) {
        this.body = request;
        return this;
    }

    public HttpTask body(Request request) {
        return request(request);
    }

    public HttpTask setRequestBody(Object body) {
        this.body = body;
        return this;
    }

    public HttpTask setBody(Object body) {
        return setRequestBody(body);
    }

    public HttpTask params(Bundle params) {
        this.params = params;
        return this;
    }

    public HttpTask addHeader(String name, String value) {
        // A null value is sent as an empty header value rather than skipped.
        headers.put(name, value == null ? "" : value);
        return this;
    }

    public HttpTask addParam(String name, Object value) {
        // String.valueOf gives the text form, so addParam("page", 2) sends page=2 and a null value
        // is sent as the text "null".
        queryParams.put(name, String.valueOf(value));
        return this;
    }

    public HttpTask type(Type type) {
        this.type = type;
        return this;
    }

    public HttpTask responseType(Type type) {
        return type(type);
    }

    public HttpTask resultType(Type type) {
        return type(type);
    }

    public HttpTask setResultType(Type type) {
        return type(type);
    }

    public <T> HttpTask setEntityClass(Class<T> entityClass) {
        return type(entityClass);
    }

    /**
     * The answer is parsed with the given type in every mode; asJson, asObject, parseResponse and
     * build only keep the callers' chains readable.
     */
    public HttpTask asJson() {
        return this;
    }

    public HttpTask asObject() {
        return this;
    }

    public HttpTask parseResponse() {
        return this;
    }

    public HttpTask build() {
        return this;
    }

    public HttpTask callback(CoreHolder.TaskCallback<?> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Both overloads set the same field, so only the callback set last is called.
     */
    public HttpTask callback(CoreHolder.TaskCallbackWithArg<?, ?> callback) {
        this.callback = callback;
        return this;
    }

    public HttpTask setCallback(CoreHolder.TaskCallback<?> callback) {
        return callback(callback);
    }

    public HttpTask preCallback(CoreHolder.PreCallback<?> preCallback) {
        this.preCallback = preCallback;
        return this;
    }

    public HttpTask setPreCallback(CoreHolder.PreCallback<?> preCallback) {
        return preCallback(preCallback);
    }

    /**
     * Callbacks then run on the network thread, unless observer names a handler.
     */
    public HttpTask async() {
        this.async = true;
        return this;
    }

    public HttpTask observer(Handler handler) {
        this.observer = handler;
        this.observerSet = true;
        return this;
    }

    public HttpTask saveTo(String dir) {
        this.saveDir = dir;
        return this;
    }

    public HttpTask download() {
        this.download = true;
        return this;
    }

    /**
     * Only startDownload reads it; plain HTTP calls report no progress.
     */
    public HttpTask progressListener(CoreHolder.UploadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /**
     * start() then cancels the running download of this URL instead of sending anything.
     */
    public HttpTask stop() {
        this.stop = true;
        return this;
    }

    // ------------------------------------------------------------------ sending

    public void start() {
        start(0);
    }

    public void startWith(int timeoutSeconds) {
        start(timeoutSeconds);
    }

    /**
     * All four entry points lead to start(int), and 0 keeps the shared client's timeouts.
     */
    public void execute() {
        start(0);
    }

    public void execute(int timeoutSeconds) {
        start(timeoutSeconds);
    }

    /**
     * @param timeoutSeconds connect and read timeout for this call; 0 or less keeps the default
     */
    public void start(int timeoutSeconds) {
        // The stop flag wins over both the download and the HTTP mode; the manager is locked as
        // startDownload and forget lock it while they change its tasks.
        if (stop) {
            DownloadManager manager = DownloadManager.getInstance(CoreHolder.getSettings().getContext());
            synchronized (manager) {
                manager.cancelTask(url);
            }
            return;
        }
        // Download mode ignores the method, body, params, headers, query params and type; only the
        // URL, saveTo, progressListener and callback count.
        if (download) {
            startDownload();
            return;
        }
        okhttp3.Request httpRequest;
        // buildRequest throws for a URL that HttpUrl.get cannot parse; that error reaches the
        // callback the same way as a network failure.
        try {
            httpRequest = buildRequest();
        } catch (Exception e) {
            Log.e(TAG, "bad request " + url + " " + e);
            fail(ReadBookCode.ERP_REQUEST_ERR, String.valueOf(e.getMessage()));
            return;
        }
        OkHttpClient c = client();
        // For example, start(5) derives a client with 5 s for both connect and read, and the
        // shared client stays at 15 s and 30 s.
        if (timeoutSeconds > 0) {
            c = c.newBuilder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build();
        }
        // enqueue returns at once, and both outcomes arrive on an OkHttp dispatcher thread, never
        // on the caller's.
        c.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "request fail " + url + " " + e);
                fail(ReadBookCode.ERP_REQUEST_ERR, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(response);
            }
        });
    }

    private okhttp3.Request buildRequest() {
        // The added params come after any query already in the URL, each encoded by
        // HttpUrl.Builder.
        HttpUrl httpUrl = HttpUrl.get(url);
        if (!queryParams.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : queryParams.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        RequestBody requestBody = null;
        // The body object is sent as JSON even when a Bundle is also set; post() with neither
        // sends an empty JSON body, and with none of the three the request stays a GET.
        if (body != null) {
            requestBody = RequestBody.create(JSON, gson.toJson(body));
        } else if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (String key : params.keySet()) {
                // Each Bundle value goes as its String.valueOf text, so a null value is sent as
                // "null".
                form.add(key, String.valueOf(params.get(key)));
            }
            requestBody = form.build();
        } else if (post) {
            requestBody = RequestBody.create(JSON, "");
        }
        if (requestBody != null) {
            builder.post(requestBody);
        }
        return builder.build();
    }

    private void handleResponse(Response response) {
        String text;
        try {
            // A non-2xx answer reports the HTTP status itself as the code and its message as the
            // reason, not ERP_REQUEST_ERR.
            if (!response.isSuccessful()) {
                Log.e(TAG, "http " + response.code() + " " + url);
                fail(response.code(), response.message());
                return;
            }
            // string() reads the whole body into memory; the finally below closes the response on
            // every path, the early returns included.
            text = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            fail(ReadBookCode.ERP_REQUEST_ERR, String.valueOf(e.getMessage()));
            return;
        } finally {
            response.close();
        }
        Object result;
        try {
            // With no type, the text is the result, so an empty body still reaches ok as ""; with
            // a type, Gson gives null for empty text, which the next check turns into a failure.
            result = type == null ? text : gson.fromJson(text, type);
        } catch (Exception e) {
            Log.e(TAG, "parse fail " + url + " " + e);
            fail(ReadBookCode.ERP_REQUEST_ERR, String.valueOf(e.getMessage()));
            return;
        }
        if (result == null) {
            fail(ReadBookCode.ERP_REQUEST_ERR, "empty answer");
            return;
        }
        // Runs before the preCallback, so the hook sees the answer as parsed, and the caller's
        // callback is still called afterwards.
        reportAccountProblem(result);
        if (preCallback != null) {
            // Whatever the preCallback returns, null included, is what the callback receives.
            result = preCallback.taskPreOk(url, result);
        }
        ok(result);
    }

    /**
     * A refused device (1402) or a login on another device (1403) goes to the hook set with
     * SdkPrefsStore.setCallback as well as to the caller.
     */
    private void reportAccountProblem(Object result) {
        // Only answers parsed into a BaseResponse carry a code to check; raw text and other types
        // are skipped.
        if (!(result instanceof BaseResponse)) {
            return;
        }
        final BaseResponse r = (BaseResponse) result;
        final BaseTaskRunner.StringCallback hook = CoreHolder.getSettings().getCallback();
        if (hook != null && (r.isAuthorizedFail() || r.isMultideviceLogin())) {
            // The hook goes through the settings' post, apart from the thread this task's own
            // callback is delivered on.
            CoreHolder.getSettings().post(new Runnable() {
                @Override
                public void run() {
                    hook.onResult(r.code);
                }
            });
        }
    }

    // ------------------------------------------------------------------ download

    private void startDownload() {
        String name = fileNameOf(url);
        // The task id is the URL, so downloads of the same URL share one key in the manager's task
        // map.
        final DownloadTask task = new DownloadTask(url, new File(saveDir, name).getPath());
        final DownloadManager manager = DownloadManager.getInstance(CoreHolder.getSettings().getContext());
        synchronized (manager) {
            manager.addTask(task, new DownloadListener() {
                // Kept per listener, so each download reports progress only when its whole percent
                // changes.
                int lastPercent = -1;

                @Override
                public void onProgress(DownloadTask t, long current, long total) {
                    // A total of zero or less, as when the server gives no length, means no
                    // progress calls at all, which also avoids dividing by zero.
                    if (progressListener == null || total <= 0) {
                        return;
                    }
                    // The product is taken in long before dividing, so 1500 of 6000 bytes gives
                    // 25; the listener always gets 100 as the maximum.
                    final int percent = (int) (current * 100 / total);
                    if (percent == lastPercent) {
                        return;
                    }
                    lastPercent = percent;
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.progress(url, percent, 100);
                        }
                    });
                }

                @Override
                public void onDone(DownloadTask t, File file) {
                    // The task leaves the manager's map before the callback gets the file.
                    forget(manager, t);
                    ok(file);
                }

                @Override
                public void onError(DownloadTask t, String reason) {
                    forget(manager, t);
                    fail(ReadBookCode.ERP_REQUEST_ERR, reason);
                }
            });
        }
    }

    /**
     * Removes the entry only if the map still holds this very task object, so a newer task for the
     * same URL added in the meantime is left alone.
     */
    private static void forget(DownloadManager manager, DownloadTask task) {
        synchronized (manager) {
            if (manager.getTasks().get(task.getTaskId()) == task) {
                manager.getTasks().remove(task.getTaskId());
            }
        }
    }

    /**
     * The file keeps the last path segment of the URL, without the query.
     */
    private static String fileNameOf(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        // lastIndexOf gives -1 when there is no '/', so the whole path is the name;
        // "a/b/page.png?v=2" gives "page.png".
        String name = path.substring(path.lastIndexOf('/') + 1);
        // An empty last segment, as for a URL ending in '/', falls back to "download".
        return TextUtils.isEmpty(name) ? "download" : name;
    }

    /**
     * Stops every download started through HttpTask.
     */
    public static void stopDownloads() {
        DownloadManager manager = DownloadManager.getInstance(CoreHolder.getSettings().getContext());
        synchronized (manager) {
            manager.cancelAll();
        }
    }

    // ------------------------------------------------------------------ callbacks

    private void deliver(Runnable runnable) {
        // A handler from observer(..) wins; async() or observer(null) runs on the current worker
        // thread; otherwise a new main-thread Handler posts it.
        if (observerSet && observer != null) {
            observer.post(runnable);
        } else if (async || observerSet) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void ok(final Object result) {
        // With no callback the outcome is dropped, though the hook and preCallback have already
        // run.
        if (callback == null) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                // The with-arg form also gets this task's body object, which is null for a form or
                // GET call.
                if (callback instanceof CoreHolder.TaskCallbackWithArg) {
                    ((CoreHolder.TaskCallbackWithArg) callback).taskOk(url, body, result);
                } else {
                    ((CoreHolder.TaskCallback) callback).taskOk(url, result);
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void fail(final int code, final Object reason) {
        if (callback == null) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof CoreHolder.TaskCallbackWithArg) {
                    ((CoreHolder.TaskCallbackWithArg) callback).taskFail(url, body, code, reason);
                } else {
                    ((CoreHolder.TaskCallback) callback).taskFail(url, code, reason);
                }
            }
        });
    }
}
