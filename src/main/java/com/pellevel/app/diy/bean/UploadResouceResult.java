/*
 * Maps a JSON result that pairs a local file path with its cloud path; Gson fills the private
 * fields, and only getters are offered.
 */
package com.pellevel.app.diy.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 绘本资源文件上传结果
 */
public class UploadResouceResult {

    @SerializedName("local_path")
    private String localPath;
    @SerializedName("cloud_path")
    private String cloudPath;

    public String getLocalPath() {
        return localPath;
    }

    public String getCloudPath() {
        return cloudPath;
    }
}
