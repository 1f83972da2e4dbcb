/*
 * Callback for page auto-correction that returns either an error code and message or a book name
 * and page number.
 */
package com.lannezo.robot.sdk.interfac;

public interface AutoCorrectCallBack {

    void fail(int err, Object errMsg);

    void succes(String bookname, String pageNum);
}
