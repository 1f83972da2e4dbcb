// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): XimalayaException.
package com.ximalaya.ting.android.opensdk.httputil;

public class XimalayaException extends Exception {
    public XimalayaException(String message) {
        super(message);
    }
}
