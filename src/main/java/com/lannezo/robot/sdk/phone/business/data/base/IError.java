/*
 * Contract for objects exposing a status code and a description.
 */
package com.lannezo.robot.sdk.phone.business.data.base;

public interface IError {
    String CODE_OK = "0";

    String getCode();

    String getDesc();
}
