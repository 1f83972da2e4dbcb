/*
 * Request fields for asking the server for a file-upload token: user ID, partner, type and
 * hardware ID. toString prints all four fields.
 */
package com.lannezo.robot.sdk.app.appbean.upload;

import com.lannezo.robot.sdk.app.appbean.base.ActionData;

/**
 * 获取上传文件的token
 *
 */
public class GetUploadTokenAction extends ActionData{

    public String userid;//用户ID
    public String partner;
    public String type;
    public String hardwareid;//设备码

    @Override
    public String toString() {
        return "GetUploadTokenAction{" +
                "userid=" + userid +
                ", partner='" + partner + '\'' +
                ", type='" + type + '\'' +
                ", hardwareid='" + hardwareid + '\'' +
                '}';
    }
}
