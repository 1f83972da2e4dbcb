/*
 * Serializable response carrying a status code and a result text, both marked @Expose for Gson,
 * plus an unannotated last-task string. getDesc returns the result text, and isSuccessful compares
 * the code against IError.CODE_OK.
 */
package com.lannezo.robot.sdk.phone.business.data.base;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SimpleResponse implements IError, Serializable {
    private static final long serialVersionUID = -2345321060379745489L;

    @Expose
    private String code;

    @Expose
    private String res;

    private String lastTask;

    @Override
    public String toString() {
        return "SimpleResponse [code=" + code + ", res=" + res + "]";
    }

    public SimpleResponse() {
        super();
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the value stored by setLastTask.
     */
    public String getTask() {
        return lastTask;
    }

    public void setLastTask(String task) {
        this.lastTask = task;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return res;
    }
    /**
     * Calling equals on the constant makes a null code give false instead of throwing.
     */
    public boolean isSuccessful() {
        return CODE_OK.equals(code);
    }

}
