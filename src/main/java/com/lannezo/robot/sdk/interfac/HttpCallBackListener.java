/*
 * Generic listener: taskOk carries the typed result, and taskFail carries an error id and message.
 */
package com.lannezo.robot.sdk.interfac;

public interface HttpCallBackListener<T> {

    void taskOk(T t);

    void taskFail(int errId, Object errMsg);

}
