// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): CommonRequest.
// The Sigmob ids name the local ad that the windad stand-in serves. postRewardVideoSdkTrace posts the
// trace as a form to the URL in the Java system property ximalaya.trace.url and reads {"code": ...}
// back; with no such setting it answers onError.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class CommonRequest {
    private static final CommonRequest sInstance = new CommonRequest();

    public static CommonRequest getInstanse() {
        return sInstance;
    }

    public String getSigmobAppId() {
        return "local-sigmob-app";
    }

    public String getSigmobAppKey() {
        return "local-sigmob-key";
    }

    public String getSigmobRewardPlacementId() throws XimalayaException {
        return "local-reward-video";
    }

    public static void postRewardVideoSdkTrace(final Map<String, String> params, final IDataCallBack<PostResponse> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String url = System.getProperty("ximalaya.trace.url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    if (url == null) {
                        throw new XimalayaException("ximalaya.trace.url is not set");
                    }
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) > 0; ) {
                            buf.write(b, 0, n);
                        }
                        in.close();
                    }
                    body = buf.toString("UTF-8");
                    conn.disconnect();
                } catch (Exception e) {
                    code = -1;
                    body = String.valueOf(e.getMessage());
                }
                final int httpCode = code;
                final String text = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (httpCode != 200) {
                            callBack.onError(httpCode, text);
                            return;
                        }
                        PostResponse response;
                        try {
                            response = new Gson().fromJson(text, PostResponse.class);
                        } catch (RuntimeException e) {
                            callBack.onError(httpCode, "bad answer: " + text);
                            return;
                        }
                        callBack.onSuccess(response);
                    }
                });
            }
        }).start();
    }
}
