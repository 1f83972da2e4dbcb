/*
 * Uploads a file, file path or bitmap to Qiniu storage after getting an upload token from the app
 * server. Callers chain create(), initManager(), the setters and then upload(); upload checks the
 * settings, builds the object key and returns it at once while the work continues asynchronously.
 * The token for each file type is reused from CoreHolder settings while still valid, otherwise it
 * is fetched with up to three retries, and dispatchUpload starts a background thread for each
 * attempt. The Qiniu manager calls complete(), which retries failed uploads up to three times
 * before notifying the UploadListener.
 */
package com.lannezo.robot.sdk.app.utils.upload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.upload.GetUploadTokenAction;
import com.lannezo.robot.sdk.app.appbean.upload.GetUploadTokenResult;
import com.lannezo.robot.sdk.app.config.ServerApi;
import com.lannezo.robot.sdk.app.config.UrlPaths;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;
import com.lannezo.robot.utils.Log;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class QiniuUploader implements UpCompletionHandler {
    /**
     * Stays None until a source setter runs; upload rejects None, and dispatchUpload casts source
     * according to this value.
     */
    private SourceType sourceType = SourceType.None;

    private Object source;

    private String fileType;
    private String saveKey;

    private UploadListener listener;
    private UploadManager uploadManager;

    private boolean fixedKey;
    private String fullKey;
    private String hardwareId;
    private String userId;

    /**
     * The token used by every upload attempt, read either from settings or from the server
     * response.
     */
    private String uploadToken;

    private String partnerName = "BANDUBAO_OPEN";
    /**
     * Set only by setHardwareId; when asking for a token it selects the open request form instead
     * of the partner-named one.
     */
    private boolean hardwareMode;


    //重试次数
    private int retryCount;
    /**
     * Shared cap for both stages: token requests retry while retryCount is below it and uploads
     * while uploadErrorCount is below it, so each stage allows three retries after the first try.
     */
    private final int maxRetry = 3;

    /**
     * 上传失败重试次数
     */
    private int uploadErrorCount = 0;

    private QiniuUploader() {
        // do nothing
    }

    public static QiniuUploader create() {
        return new QiniuUploader();
    }

    /**
     * Must run before upload: it creates the UploadManager that the upload threads use and resets
     * the token retry count.
     */
    public QiniuUploader initManager() {
        uploadManager = new UploadManager();
        retryCount = 0;
        return this;
    }

    public QiniuUploader setFilePath(String filePath) {
        this.source = filePath;
        this.sourceType = SourceType.FilePath;
        return this;
    }

    //设置文件类型（必须）
    public QiniuUploader setFileType(String type) {
        this.fileType = type;
        return this;
    }

    public QiniuUploader setSaveKey(String key) {
        this.saveKey = key;
        return this;
    }

    /**
     * 如果要保持key值固定，调用该方法，否则系统将会自动生成
     */
    public QiniuUploader useFixedKey() {
        this.fixedKey = true;
        return this;
    }

    public QiniuUploader setListener(UploadListener listener) {
        this.listener = listener;
        return this;
    }

    public QiniuUploader setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public QiniuUploader setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
        return enableHardwareMode();
    }

    //启用硬件模式
    private QiniuUploader enableHardwareMode() {
        this.hardwareMode = true;
        return this;
    }

    /**
     * 开始上传
     */
    public String upload() {
        // The key is built before the checks; with a fixed key it is saveKey itself, otherwise it
        // gets the id and the current time as a prefix.
        fullKey = buildKey();
        if (source == null || sourceType == SourceType.None) {
            throw new IllegalArgumentException("需要设置一个待上传的目标");
        }
        if (TextUtils.isEmpty(fileType)) {
            throw new IllegalArgumentException("需要指定上传的文件的类型");
        }
        if (TextUtils.isEmpty(saveKey)) {
            throw new IllegalArgumentException("需要指定在服务器上保存的名字");
        }
        // Exactly one of userId and hardwareId must be non-null; both or neither throws.
        boolean bothIdsSet = this.userId != null && this.hardwareId != null;
        boolean neitherIdSet = this.userId == null && this.hardwareId == null;
        if (bothIdsSet || neitherIdSet) {
            throw new IllegalArgumentException("UserId与HardWareId有且只能有一个");
        } else {
            requestToken();
        }
        // Returned before the upload finishes; success or failure arrives later through the
        // listener.
        return fullKey;
    }

    //请求服务器上获取上传token
    private void requestToken() {

        //判断是否有保存的Token,没有过期，使用原来的Token
        if (TextUtils.isEmpty(CoreHolder.getSettings().getUploadToken(fileType)) || TextUtils.isEmpty(CoreHolder.getSettings().getUploadHost(fileType)) || CoreHolder.getSettings().getTokenTime() == -1 || System.currentTimeMillis() - CoreHolder.getSettings().getTokenTime() * 1000 >= CoreHolder.getSettings().getTokenExpires()) {
            // Reached when the cached token or host for this file type is empty, no token time is
            // stored (-1), or the age check against the stored expires value reports expiry;
            // otherwise the else branch reuses the cached token without a network call.
            final Request request = buildTokenRequest();
            Type responseType = new TypeToken<Response<GetUploadTokenResult>>() {
            }.getType();
            CoreHolder.createToolKit()
                    .url(ServerApi.GET_UPLOAD_INFO.getUrl())
                    .post()
                    .request(request)
                    .responseType(responseType)
                    .async()
                    .observer(null)
                    .callback(new CoreHolder.TaskCallback<Response<GetUploadTokenResult>>() {

                        @Override
                        public void taskOk(String o, Response<GetUploadTokenResult> o2) {
                            handleResponse(o, o2);
                        }

                        @Override
                        public void taskFail(String errorMsg, int code, Object jo) {
                            // A network failure repeats the whole token request; only after the
                            // retries run out is the listener told.
                            if (!retryToken()) {
                                reportFailure("网络状况不佳");
                            }
                        }

                        public void handleResponse(String tag, Response<GetUploadTokenResult> msgResponse) {
                            GetUploadTokenResult result;
                            if (msgResponse.isSuccess() && msgResponse.result != null) {
                                result = msgResponse.result;
                                uploadToken = result.uploadtoken;
                                //更新Token broad
                                CoreHolder.getSettings().saveUploadToken(fileType, uploadToken);
                                //保存时间
                                CoreHolder.getSettings().saveTokenTime(System.currentTimeMillis());
                                CoreHolder.getSettings().saveTokenExpires(result.expires);
                                Log.d("tokenExpires", "getUploadToken");
                                //更新CDN域名
                                String host = TextUtils.isEmpty(uploadToken) ? UrlPaths.CdnConfig.host + "/" : TextUtils.isEmpty(result.url) ? UrlPaths.CdnConfig.host + "/" : result.url;
                                CoreHolder.getSettings().saveUploadHost(fileType, host);
                                // Token, time, expiry and host are saved before uploading, so a
                                // later uploader for this file type passes the cache check and
                                // skips the request.
                                dispatchUpload();
                            } else {
                                if (!retryToken()) {
                                    reportFailure("获取七牛Token业务出错");
                                }
                            }
                        }
                    })
                    .start();
        } else {
            uploadToken = CoreHolder.getSettings().getUploadToken(fileType);
            Log.d("qiniu", "getToken" + CoreHolder.getSettings().getUploadToken(fileType));
            Log.d("qiniu", " _type" + fileType + "   url==" + CoreHolder.getSettings().getUploadHost(fileType));
            dispatchUpload();
        }

    }

    private Request buildTokenRequest() {
        GetUploadTokenAction getUploadTokenAction = new GetUploadTokenAction();
        getUploadTokenAction.userid = this.userId;
        getUploadTokenAction.partner = "qiniu";
        getUploadTokenAction.type = this.fileType;
        getUploadTokenAction.hardwareid = this.hardwareId;
        Request request;
        // hardwareMode is true only after setHardwareId, so an upload by userId uses the
        // partner-named request.
        if (this.hardwareMode) {
            request = RequestFactory.buildOpenRequest();
        } else {
            request = RequestFactory.buildRequest(this.partnerName);
        }
        request.setAction(ServerApi.GET_UPLOAD_INFO.getAction(), getUploadTokenAction);
        return request;
    }

    private boolean retryToken() {
        // Recurses into requestToken, so a failing retry can trigger another until the cap;
        // retryCount is reset only in initManager, not on success.
        boolean shouldRetry = this.retryCount < maxRetry;
        if (shouldRetry) {
            this.retryCount++;
            this.requestToken();
        }
        return shouldRetry;
    }

    //启动基于七牛的上传
    private void dispatchUpload() {
        // For this one host the method returns without uploading, and the listener is never
        // called.
        if (TextUtils.equals(CoreHolder.getSettings().getUploadHost(fileType), "http://cdn-test.example")) {
            return;
        }
        switch (sourceType) {
            case Bitmap:
                uploadBitmap();
                break;

            case File:
                uploadFile();
                break;

            case FilePath:
                uploadFilePath();
                break;

            // A missing source type ends in a failure report instead of an upload.
            case None:
            default:
                UploadLogger.getInstance().logError("设置出现错误，上传终止");
                reportFailure("未知错误");
        }
    }

    private void uploadBitmap() {
        try {
            final Bitmap bitmap = (Bitmap) source;
            if (bitmap == null) {
                reportFailure("资源不存在");
                return;
            }

            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encodes the bitmap as JPEG at quality 100 into memory on the calling thread; only
            // the byte upload runs on the new thread.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            //后面上传
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadManager.put(stream.toByteArray(), fullKey, uploadToken, QiniuUploader.this, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reportFailure("资源无效或者访问权限不够");
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
            reportFailure("资源设置出错");
        }
    }

    private void uploadFilePath() {
        try {
            final String path = (String) source;
            // An empty or missing path fails at once, without starting a thread.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                reportFailure("资源不存在");
                return;
            }
            //后面上传
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadManager.put(path, fullKey, uploadToken, QiniuUploader.this, null);
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
            reportFailure("资源设置出错");
        }
    }

    private void uploadFile() {
        try {
            final File file = (File) source;
            // A null File throws here and the catch reports it as a setup error.
            if (!file.exists()) {
                reportFailure("资源不存在");
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadManager.put(file, fullKey, uploadToken, QiniuUploader.this, null);
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
            reportFailure("资源设置出错");
        }
    }

    private String resolveDeviceId() {
        if (this.userId != null) {
            return this.userId;
        }

        return this.hardwareId;
    }

    /**
     * Example: userId u1 and saveKey a.jpg give u1_<current millis>_a.jpg; resolveDeviceId prefers
     * userId, though upload accepts only one of the two ids.
     */
    private String buildKey() {
        if (this.fixedKey) {
            return this.saveKey;
        }

        String key = resolveDeviceId() + "_" + System.currentTimeMillis() + "_" + this.saveKey;

        return key;
    }

    /**
     * Logs the cause as a warning and passes it to the listener if one is set.
     */
    private void reportFailure(String cause) {
        UploadLogger.getInstance().logWarning(cause);
        if (this.listener != null) {
            this.listener.uploadFailed(cause);
        }
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject res) {
        // Success resets the upload failure count, so a later dispatch starts with all its
        // retries.
        if (info.isOK()) {
            //上传成功，重置失败次数
            uploadErrorCount = 0;
            UploadLogger.getInstance().logInfo("上传成功-在服务端的资源：" + key);
            //完整的URL地址
            String fullPathUrl;
            // With no stored host the default CDN host is used, so key k gives host/k; otherwise
            // buildUrl joins the stored host and the key with a slash.
            if (TextUtils.isEmpty(CoreHolder.getSettings().getUploadHost(fileType))) {
                fullPathUrl = UrlPaths.CdnConfig.host + "/" + key;
            } else {
                fullPathUrl = buildUrl(fileType, key);
            }

            if (this.listener != null) {
                this.listener.uploadSuccess(key, fullPathUrl, res);
            }
        } else {
            UploadLogger.getInstance().logError("上传失败---" + "key:" + key + ";info:" + info + ";res:" + res);
            // Retries reuse the same key and token; after three retries the error text from
            // ResponseInfo is appended to the failure cause.
            if (uploadErrorCount < maxRetry) {
                uploadErrorCount++;
                dispatchUpload();
            } else {
                String cause = "上传到七牛的过程中出错" + (info == null ? "" : info.error);
                reportFailure(cause);
            }
        }
    }

    /**
     * 创建一个资源的访问路径
     *
     * @param type     文件类型
     * @param resource 资源名
     */
    public static String buildUrl(String type, String resource) {
        // Reads the host saved for this file type, so the result depends on an earlier token fetch
        // or on cached settings.
        return CoreHolder.getSettings().getUploadHost(type) + "/" + resource;
    }

    //上传资源的类型
    enum SourceType {
        File,
        FilePath,
        Bitmap,
        None
    }

    public interface UploadListener {
        void uploadSuccess(String key, String url, JSONObject res);

        void uploadFailed(String cause);
    }
}
