/*
 * Generic reply that adds a typed result to BaseResponse's code and desc, where T is a Result
 * subclass such as RegResult, BindResult or InitResult.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

import java.io.Serializable;

public class Response<T extends Result> extends BaseResponse implements Serializable {
    public T result;

    @Override
    public String toString() {
        return "Response{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * These overrides check the same codes as BaseResponse, so a caller gets the same answer
     * through either type. As in the base class, isTokenBroken also logs the code.
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals(code, "0000");
    }

    @Override
    public boolean isTokenBroken() {
        Log.e("task", "isTokenBroken:" + code);
        return TextUtils.equals(code, "1401");
    }

    @Override
    public boolean isAuthorizedFail() {
        return TextUtils.equals(code, "1402");
    }

    @Override
    public boolean isTAUnbound() {
        return TextUtils.equals(code, "1011");
    }

    @Override
    public boolean isMultideviceLogin() {
        return TextUtils.equals(code, "1403");
    }
}
