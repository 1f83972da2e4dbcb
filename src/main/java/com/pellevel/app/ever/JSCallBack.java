/*
 * A single-method interface, so a lambda can implement it; content arrives as plain string.
 */
package com.pellevel.app.ever;

/**
 * 网页页面点击事件回调
 */
public interface JSCallBack {

    void callBack(String content);
}
