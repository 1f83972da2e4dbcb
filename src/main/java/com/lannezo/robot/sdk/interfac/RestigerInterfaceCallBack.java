/*
 * Callback that ends a request either with an error code and message or with a success message.
 */
package com.lannezo.robot.sdk.interfac;

public interface RestigerInterfaceCallBack {

    void fail(int err, Object errMsg);

    void succes(String msg);
}
