/*
 * Acts as the static access point for SDK services: one shared settings store, two RunnerCenter
 * instances, an uploader, and account and content managers. It also declares the callback
 * interfaces that tasks use. Most getters delegate to each service's own create or getInstance
 * method. createToolKit builds a new HttpTask on every call, and getVersionCode caches its lookup.
 */
package com.lannezo.robot.sdk.phone.core;

import com.lannezo.robot.sdk.app.biz.AccountManager;
import com.lannezo.robot.sdk.app.utils.upload.QiniuUploader;
import com.lannezo.robot.sdk.phone.business.ContentManager;
import com.lannezo.robot.sdk.phone.core.cache.HttpTask;
import com.lannezo.robot.sdk.phone.core.cache.RunnerCenter;
import com.lannezo.robot.sdk.phone.core.cache.SdkPrefsStore;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;

public class CoreHolder {

    /**
     * Created once at class load and never replaced, so every getSettings caller shares this
     * store.
     */
    private static SdkPrefsStore settings = new SdkPrefsStore();
    public static SdkPrefsStore getSettings() {
        return settings;
    }


    public static RunnerCenter getAppConfig() {
        return RunnerCenter.getInstance();
    }

    public static RunnerCenter getDeviceConfig() {
        return RunnerCenter.getBackupInstance();
    }


    public static HttpTask createToolKit() {
        return new HttpTask();

    }

    private static int versionCode;

    public static int getVersionCode(){
        try {
            // Only a non-positive value triggers a lookup, so a failed lookup leaves 0 and the
            // next call retries; with no locking, parallel first calls may each run the lookup.
            if(versionCode <= 0){
                versionCode = AppUtils2.getVersionCode(CoreHolder.getSettings().getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }



    public static QiniuUploader getExecutor() {
        return QiniuUploader.create();
    }

    public static AccountManager getAccountManager() {
        return AccountManager.getInstance();
    }

    public static ContentManager getBusiness() {
        return ContentManager.getInstance();
    }


    public interface Setter<T> {
        void accept(String key, T t);
    }



    public interface Converter<T> {
        T transform(String key, T t);
    }

    public interface PreCallback<T> {
        Object taskPreOk(String requestId, T t);
    }


    public interface TaskCallback<T> {
        void taskOk(String requestId, T t);

        void taskFail(String requestId, int code, Object type);
    }

    /**
     * Same as TaskCallback but hands the caller's arg back on both success and failure.
     */
    public interface TaskCallbackWithArg<R, T> {
        void taskOk(String requestId, R arg, T t);

        void taskFail(String requestId, R arg, int code, Object type);
    }

    public interface ProgressListener {
        /**
         * 功能描述:进度回调,
         *
         * @param requestId 请求标示;
         * @param current   当前进度;
         * @param total     总进度;
         */
        void progress(String requestId, int current, int total);
    }
    public interface Marker {
    }

    public interface UploadProgressListener {
        void progress(String requestId, int current, int total);
    }


}
