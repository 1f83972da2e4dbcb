/*
 * Callback for reading errors, given a status code and optionally extra text.
 */
package com.lannezo.robot.sdk.interfac;

public interface ReadBookErrCallBack {

    void readBookErr(int status);

    void readBookErr(int status, String extra);

}
