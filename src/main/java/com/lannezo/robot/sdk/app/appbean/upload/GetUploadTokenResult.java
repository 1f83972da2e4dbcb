/*
 * Server reply to an upload-token request: the token, the bucket name, the expiry in seconds, plus
 * a url that toString leaves out.
 */
package com.lannezo.robot.sdk.app.appbean.upload;

import com.lannezo.robot.sdk.app.appbean.base.Result;

public class GetUploadTokenResult extends Result {
    public String uploadtoken   ;//上传token
    public String bucket        ;//bucket名字
    public Integer    expires       ;//token有效时间s

    public String url;

    @Override
    public String toString() {
        return "GetUploadTokenResult{" +
                "uploadtoken='" + uploadtoken + '\'' +
                ", bucket='" + bucket + '\'' +
                ", expires=" + expires +
                '}';
    }
}
