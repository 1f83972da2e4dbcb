/*
 * Eagerly created singleton that writes debug and error log lines under its class name. Both log
 * methods drop empty text, and they print only while isDebug is true, which is fixed at true here.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

/**
 * 负责指定日志的输出
 *
 */
public class ContentManager {

    private static final String TAG = ContentManager.class.getSimpleName();

    private static final ContentManager instance = new ContentManager();

    public static ContentManager getInstance() {
        return instance;
    }

    private boolean isDebug = true;


    private ContentManager(){
        logD("ContentManager is init......");
    }


    /**
     * 打印错误日志
     * @param logStr
     */
    protected void logE(String logStr) {
        if(isDebug && !TextUtils.isEmpty(logStr)){
            Log.e(TAG,logStr);
        }
    }

    /**
     * 打印底层日志
     * @param logStr
     */
    protected void logD(String logStr) {
        if(isDebug && !TextUtils.isEmpty(logStr)){
            Log.d(TAG,logStr);
        }

    }


}
