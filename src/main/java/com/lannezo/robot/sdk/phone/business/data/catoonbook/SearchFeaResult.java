/*
 * Feature lookup response extending Result: an error number, a handling time, a message and a
 * feaInfo object holding two content strings, each with a companion Md5-named string.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.app.appbean.base.Result;

public class SearchFeaResult extends Result {
    /**
     * errno : 0
     * handletime : 1402685
     * msg : id :616
     * feaInfo : {"fea":"...","feaMd5":"...","fead":"","feadMd5":""}
     */

    public int errno;
    public int handletime;
    public String msg;
    public FeaInfoBean feaInfo;

    public static class FeaInfoBean {
        public String fea;
        public String feaMd5;
        public String fead;
        public String feadMd5;
    }
}
