// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): PostResponse, a server's answer to a post, JSON {"code": 0 for OK}.
package com.ximalaya.ting.android.opensdk.model;

public class PostResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
