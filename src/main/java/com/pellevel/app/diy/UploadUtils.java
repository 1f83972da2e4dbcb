/*
 * Offers two ways to upload a book page resource, either an image or an audio file.
 * uploadDIYBookResource sends the local file straight to Qiniu storage with a caller-supplied
 * token and reports host plus the stored key. uploadAudioRequest posts the path and page index to
 * the app's server through RetrofitUtil and reports the cloud path it returns. Both report through
 * OnUploadAudioRequestCallback, and ResourceType picks the storage folder or the endpoint.
 */
package com.pellevel.app.diy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.diy.bean.UploadResouceResult;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.SspPrefUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadUtils {

    public static void uploadDIYBookResource(ResourceType type, String token, String host, String filePath, long bookId, final int pageId, final UpProgressHandler progressHandler,
                                             final UpCancellationSignal upCancellationSignal, final OnUploadAudioRequestCallback uploadReqCallback) {
        String resourcePrefix = "";
        switch (type) {
            case IMAGE:
                resourcePrefix = "image";
                break;
            case AUDIO:
                resourcePrefix = "audio";
                break;
        }

        // Setting qiniu.up.host (host:port) sends the uploads to that host over http instead.
        String upHost = System.getProperty("qiniu.up.host");
        // Files above the 1 MiB threshold are sent in 512 KiB chunks, so a 3 MiB file goes up as
        // six pieces. With no recorder, an interrupted chunked upload cannot resume and starts
        // over.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        //分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片阈值
                .connectTimeout(10)           // 链接超时
                .useHttps(upHost == null)     // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)            // recorder分片上传时，已上传片记录器
                .zone(upHost == null ? new AutoZone() : new FixedZone(new String[]{upHost})) // 设置区域，指定不同区域的上传域名、备用域名、备用IP
                .build();
        File file = new File(filePath);
        String fileName = file.getName();
        // The extension keeps its dot. A name without a dot makes lastIndexOf return -1, and
        // substring then throws.
        String extName = fileName.substring(fileName.lastIndexOf("."));
        UploadManager uploadManager = new UploadManager(config, 4);
        // The key is folder/userId_bookId_millis_pageId.ext. For example, user 7, book 12, page 3
        // and rec.mp3 give audio/7_12_<millis>_3.mp3, and a missing user_id falls back to 0.
        uploadManager.put(filePath, resourcePrefix + File.separator +
                        SspPrefUtils.getInt("user_id", 0) + "_" + bookId + "_" + System.currentTimeMillis() + "_" + pageId + extName, token,
                (key, info, res) -> {
                    if (info.isOK()) {
                        // The host is joined to the key with nothing between them, so it must
                        // already end where the key begins.
                        uploadReqCallback.onUploadSuccess(host + key);
                    } else {
                        uploadReqCallback.onUploadFailed("上传失败，请重试");
                    }

                },
                new UploadOptions(null, null, false
                        , progressHandler, upCancellationSignal));

    }

    public static void uploadAudioRequest(ResourceType type, String filePath, int pageNum, final OnUploadAudioRequestCallback onUploadAudioRequestCallback) {
        Map<String, Object> params = new HashMap<>();
        String url = "";
        String typeFlag = "";
        switch (type) {
            case IMAGE:
                url = "baseUploadIimg";
                typeFlag = "image";
                break;
            case AUDIO:
                url = "uploadBaseAudio";
                typeFlag = "audio";
                break;
        }
        // The server gets the page number as index and the file path under image or audio, posted
        // to baseUploadIimg or uploadBaseAudio.
        params.put("index", pageNum);
        params.put(typeFlag, filePath);
        RetrofitUtil.GetInstance().doPostFieldMap(url, null, params, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String json) {
                Gson gson = new Gson();
                BaseEntity<UploadResouceResult> bean = gson.fromJson(json, new TypeToken<BaseEntity<UploadResouceResult>>() {
                }.getType());
                // A business failure passes the server's message to onUploadFailed, while
                // transport errors go to onUploadError.
                if (bean.isSuccess()) {
                    UploadResouceResult resouceResult = bean.getData();
                    onUploadAudioRequestCallback.onUploadSuccess(resouceResult.getCloudPath());

                } else {
                    onUploadAudioRequestCallback.onUploadFailed(bean.getMsg());
                }
            }

            @Override
            public void Error(String message) {
                onUploadAudioRequestCallback.onUploadError(message);
            }
        });
    }


    public enum ResourceType {
        IMAGE,
        AUDIO
    }
}
