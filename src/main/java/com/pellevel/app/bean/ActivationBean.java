package com.pellevel.app.bean;

/**
 * Reply of the activation-code request.
 */
public class ActivationBean {

    /**
     * code and msg sit at the top level, with no data part.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
