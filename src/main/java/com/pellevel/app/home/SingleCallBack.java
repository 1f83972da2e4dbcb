/*
 * Eagerly created, process-wide holder for one WebViewListener; setInstance replaces the stored
 * listener, and getListener returns it, or null before any set.
 */
package com.pellevel.app.home;

import com.pellevel.app.home.dialog.WebViewListener;

public class SingleCallBack {
    private static SingleCallBack instance = new SingleCallBack();
    private WebViewListener listener;
    private SingleCallBack() {
    }

    public static SingleCallBack getInstance() {
        return instance;
    }

    public void setInstance(WebViewListener webViewListener) {
        listener = webViewListener;
    }

    public WebViewListener getListener() {
        return  listener;
    }
}
