package com.lannezo.robot.sdk.phone.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lannezo.robot.sdk.app.config.MachineType;

/**
 * The SDK's settings, kept in SharedPreferences once init has given a context, plus the helpers
 * that move work to the main thread or to the background.
 */
public class SdkPrefsStore {
    private static final String PREFS_NAME = "lannezo_sdk_settings";

    private Context context;
    private SharedPreferences prefs;
    private BaseTaskRunner.StringCallback callback;

    private Handler mainHandler;
    /**
     * Delayed work goes through its own handler, so release can drop it without touching the
     * plain posts.
     */
    private Handler delayHandler;

    /**
     * Until init runs, prefs is null: getters return their defaults and setters drop the value.
     */
    public void init(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context == null ? null : context.getApplicationContext();
    }

    public Context getRootPath() {
        return getContext();
    }

    // ---------------------------------------------------------------- keys and ids

    public void setAppId(String appId) {
        putString("appId", appId);
    }

    public String getAppId() {
        return getString("appId", null);
    }

    public void setAppKey(String appKey) {
        putString("appKey", appKey);
    }

    public String getAppKey() {
        return getString("appKey", null);
    }

    /**
     * The app key given at init is the secret the init action sends.
     */
    public String getAppSecret() {
        return getAppKey();
    }

    public void setPackageKey(String packageKey) {
        putString("packageKey", packageKey);
    }

    public String getPackageKey() {
        return getString("packageKey", null);
    }

    /**
     * The book, feature and audio files are all encrypted with the package key given at init.
     */
    public String getKey() {
        return getPackageKey();
    }

    public String getCryptKey() {
        return getPackageKey();
    }

    public String getDecryptKey() {
        return getPackageKey();
    }

    public String getEncryptKey() {
        return getPackageKey();
    }

    public void setChannel(String channel) {
        putString("channel", channel);
    }

    public String getChannelId() {
        return getString("channel", null);
    }

    public void setDeviceId(String deviceId) {
        putString("deviceId", deviceId);
    }

    /**
     * The device id given at registration stands in the request's imei field.
     */
    public String getImei() {
        return getString("deviceId", null);
    }

    public String getDeviceInfo() {
        // Gives "brand|model|id". Before a device id is set, the last part is the text "null".
        return Build.BRAND + "|" + Build.MODEL + "|" + getImei();
    }

    public String getHardwareType() {
        return MachineType.HardWareType;
    }

    public void setAccessToken(String token) {
        putString("accessToken", token);
    }

    public void setAppToken(String token) {
        setAccessToken(token);
    }

    public String getUserToken() {
        return getString("accessToken", null);
    }

    /**
     * The init answer carries only a token, so the user id stays -1 unless a stored value exists.
     */
    public Integer getUserId() {
        // Returns -1 both before init and when no user id is stored.
        return prefs == null ? -1 : prefs.getInt("userId", -1);
    }

    public Integer getUid() {
        return getUserId();
    }

    public Integer getBusiness() {
        return getUserId();
    }

    public Integer getBabyId() {
        // Returns null when no baby id was ever stored, so the caller can tell that apart from 0.
        return prefs == null || !prefs.contains("babyId") ? null : prefs.getInt("babyId", 0);
    }

    public String getGroupId() {
        return getString("groupId", null);
    }

    // ---------------------------------------------------------------- upload tokens

    public void saveUploadToken(String type, String token) {
        // One entry per type. For example, type "image" is stored under "uploadToken_image".
        putString("uploadToken_" + type, token);
    }

    public String getUploadToken(String type) {
        return getString("uploadToken_" + type, null);
    }

    public void saveUploadHost(String type, String host) {
        putString("uploadHost_" + type, host);
    }

    public String getUploadHost(String type) {
        return getString("uploadHost_" + type, null);
    }

    /**
     * Stored in seconds; QiniuUploader multiplies by 1000 before comparing with the clock.
     */
    public void saveTokenTime(long millis) {
        // Truncated to whole seconds. For example, 1700000000123 ms is stored as 1700000000.
        putLong("tokenTime", millis / 1000);
    }

    public long getTokenTime() {
        // Returns -1 when unset or before init.
        return prefs == null ? -1 : prefs.getLong("tokenTime", -1);
    }

    /**
     * The server gives the lifetime in seconds; it is read back in milliseconds.
     */
    public void saveTokenExpires(Integer expires) {
        // A null lifetime is stored as 0. A stored 3600 reads back as 3600000.
        putLong("tokenExpires", expires == null ? 0 : expires);
    }

    public long getTokenExpires() {
        return (prefs == null ? 0 : prefs.getLong("tokenExpires", 0)) * 1000;
    }

    public void setLastLogCheckTime(long time) {
        putLong("lastLogCheckTime", time);
    }

    public long getLastLogCheckTime() {
        return prefs == null ? 0 : prefs.getLong("lastLogCheckTime", 0);
    }

    // ---------------------------------------------------------------- camera and matching

    public void setCameraType(int type) {
        putInt("cameraType", type);
    }

    public int getCameraType() {
        // The default 1 selects the front camera.
        return getInt("cameraType", 1);
    }

    /**
     * 0 turns the camera adapter off, -1 (the default) lets the camera type decide.
     */
    public int getCameraMode() {
        return getInt("cameraMode", -1);
    }

    /**
     * Camera type 1 is the front camera.
     */
    public int getUseFrontCamera() {
        return getCameraType();
    }

    public boolean isRotate() {
        return getBoolean("rotate", false);
    }

    /**
     * The flip flag set through ReadBookInterface.setReviseFlipflag.
     */
    public void setPlayMode(int mode) {
        putInt("flipMode", mode);
    }

    public int getFlipMode() {
        return getInt("flipMode", 0);
    }

    public int getReviseFlipFlag() {
        return getFlipMode();
    }

    public void setContentScore(int score) {
        putInt("contentScore", score);
    }

    public int getContentScore() {
        // Both scores default to 15 until set.
        return getInt("contentScore", 15);
    }

    public void setCoverScore(int score) {
        putInt("coverScore", score);
    }

    public int getCoverScore() {
        return getInt("coverScore", 15);
    }

    /**
     * Content pages are accepted from the content score, covers from the cover score.
     */
    public int getMinPageScore() {
        return getContentScore();
    }

    public int getScoreThreshold() {
        return getCoverScore();
    }

    public int getMinScore() {
        return getCoverScore();
    }

    public int getMatchThreshold() {
        return getCoverScore();
    }

    public void setHomomat(String homomat) {
        putString("homomat", homomat);
    }

    public String getHomoMat() {
        return getString("homomat", null);
    }

    public void setSize(String size) {
        putString("size", size);
    }

    public String getSize() {
        return getString("size", null);
    }

    public void setExpandratio(String expandratio) {
        putString("expandratio", expandratio);
    }

    public String getExpandRatio() {
        return getString("expandratio", null);
    }

    // ---------------------------------------------------------------- reading switches

    public void setAutoPlay(boolean autoPlay) {
        putBoolean("autoPlay", autoPlay);
    }

    public boolean isAutoReplay() {
        // Reads the same "autoPlay" key that setAutoPlay writes.
        return getBoolean("autoPlay", false);
    }

    public boolean isDownloadEnabled() {
        return getBoolean("downloadEnabled", true);
    }

    public boolean isLocalFirst() {
        return getBoolean("localFirst", true);
    }

    public boolean isUseIpHost() {
        return getBoolean("useIpHost", false);
    }

    // ---------------------------------------------------------------- network error hook

    public void setCallback(BaseTaskRunner.StringCallback callback) {
        // Held in memory only, so it has to be set again after the process restarts.
        this.callback = callback;
    }

    public BaseTaskRunner.StringCallback getCallback() {
        return callback;
    }

    // ---------------------------------------------------------------- threads

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private synchronized Handler delayHandler() {
        if (delayHandler == null) {
            delayHandler = new Handler(Looper.getMainLooper());
        }
        return delayHandler;
    }

    public void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public void postOnMain(Runnable runnable) {
        post(runnable);
    }

    public void postToUiThread(Runnable runnable) {
        post(runnable);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        delayHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Waits on the main thread, then runs in the background.
     */
    public void runDelayed(final Runnable runnable, long delayMillis) {
        // The wrapper is what waits. release() before the delay ends drops it, but once it has
        // fired the background task runs regardless.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                runInBackground(runnable);
            }
        }, delayMillis);
    }

    public void runInBackground(Runnable runnable) {
        RunnerCenter.getInstance().execute(runnable);
    }

    /**
     * Drops the delayed work still pending when a reading session ends.
     */
    public void release() {
        delayHandler().removeCallbacksAndMessages(null);
    }

    // ---------------------------------------------------------------- storage

    private String getString(String key, String def) {
        return prefs == null ? def : prefs.getString(key, def);
    }

    private void putString(String key, String value) {
        if (prefs != null) {
            // apply() writes to disk later, but the new value is readable at once.
            prefs.edit().putString(key, value).apply();
        }
    }

    private int getInt(String key, int def) {
        return prefs == null ? def : prefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    private void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
