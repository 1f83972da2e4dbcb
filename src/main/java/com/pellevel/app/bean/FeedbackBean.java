package com.pellevel.app.bean;

/**
 * Reply of the feedback request.
 */
public class FeedbackBean {

    /**
     * msg is the only field. Any other value in the reply is not kept.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }
}
