/*
 * Callback with one boolean-returning method; SingleCallBack stores one implementation globally.
 */
package com.pellevel.app.home.dialog;

public interface WebViewListener {
     boolean backWebView();
}
