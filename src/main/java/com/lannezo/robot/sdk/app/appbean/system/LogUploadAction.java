/*
 * Message for uploading a log: type, target url, a fixed channel, a payload, time and user id. The
 * payload is any Log implementation, such as a UserLog that names a device log file, or an
 * ImageCheckLog that describes one image-recognition scan with its score, page, scan method and
 * the app, CPU and algorithm-library versions.
 */
package com.lannezo.robot.sdk.app.appbean.system;

import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;
import com.lannezo.robot.sdk.phone.core.utils.NetUtil;

public class LogUploadAction {
    public String type;
    public String url;
    public String channel ;
    public Log msg;
    public String time;
    public Integer userid;

    public LogUploadAction(String type, String url, Log msg, String time, Integer userid) {
        this.type = type;
        this.url = url;
        this.time = time;
        this.userid = userid;
        this.msg = msg;
        // channel is not a constructor argument, so every instance gets this fixed value.
        channel = "BANDUBAO_OPEN";
    }


    /**
     * Marker interface with no methods; it only restricts which payload types msg may hold.
     */
    public static interface Log {

    }

    public static class UserLog implements Log{
        public String hardwareid;
        public String logtype ; //日志类型
        public String filename ; //日志名称

        public UserLog(String hardwareid, String logtype, String filename) {
            this.hardwareid = hardwareid;
            this.logtype = logtype;
            this.filename = filename;
        }
    }


    public static class ImageCheckLog implements  Log{
        public String bookname     ; //书本名称
        public String score        ; //得分
        public String scanid       ; //扫描id
        public String version      ; //代码版本
        public int    versioncode  ; //代码版本int
        public String scnatype     ; //扫描方式
        public String cpuid        ; //cpuid
        public String pageName     ; //页码
        public String scoreScale   ; //分数刻度
        /**
         * localFile is not set by the constructor and stays null unless it is assigned afterwards.
         */
        public String localFile    ; //文件名
        public String libVersion   ; //算法库的版本

        /**
         * Version name, version code and cpuid are read at construction, so CoreHolder settings
         * must already hold a context.
         */
        public ImageCheckLog(String bookname, String score, String scanid, String scnatype, String pageName, String scoreScale,String libVersion) {
            this.bookname = bookname;
            this.score = score;
            this.scanid = scanid;
            this.version = RequestFactory.getAppVersion(CoreHolder.getSettings().getContext());
            this.scnatype = scnatype;
            this.cpuid = NetUtil.getCpuId();
            this.pageName = pageName;
            this.scoreScale = scoreScale;
            this.libVersion = libVersion;
            this.versioncode = AppUtils2.getVersionCode(CoreHolder.getSettings().getContext());
        }
    }

}
