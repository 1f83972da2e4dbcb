/*
 * Models a server reply that has only a status code and a description. Each status question
 * compares code to a fixed string with TextUtils.equals, which returns false for a null code
 * rather than throwing.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

import java.io.Serializable;

/**
 * BaseResponse 只有 code 和 desc、没有result
 */
public class BaseResponse implements Serializable {
    /**
     * 状态值
     */
    public String code;
    /**
     * 状态描述
     */
    public String desc;

    /**
     * 0000 成功
     */
    public boolean isSuccess() {
        return TextUtils.equals(code, "0000");
    }

    /**
     * 1401 token失效
     */
    public boolean isTokenBroken() {
        // Logs the raw code at error level on every call, even when the token is valid.
        Log.e("task", "isTokenBroken:" + code);
        return TextUtils.equals(code, "1401");
    }

    /**
     * 1402 授权失败
     */
    public boolean isAuthorizedFail() {
        return TextUtils.equals(code, "1402");
    }

    /**
     * 1011 用户和机器未绑定
     */
    public boolean isTAUnbound() {
        return TextUtils.equals(code, "1011");
    }

    /**
     * 1403 多设备登录
     */
    public boolean isMultideviceLogin(){
        return TextUtils.equals(code,"1403");
    }
}
