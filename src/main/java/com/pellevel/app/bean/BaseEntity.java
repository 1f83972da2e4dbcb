package com.pellevel.app.bean;

/**
 * Envelope of every app-server reply: {code, msg, data}. code 1 means the request succeeded.
 */
public class BaseEntity<T> {

    /**
     * code 1 means success. Every other value, including 0 and negatives, is a failure.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
