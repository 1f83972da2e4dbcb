package com.pellevel.app.bean;

/**
 * Whether the sign-in popup shows on first login, with its text.
 */
public class IsFirstLoginBean {

    /**
     * is_first and is_show are int flags. Both stay 0 in a new instance.
     */
    private int is_first;
    private int is_show;
    private String text;

    public int getIs_first() {
        return is_first;
    }

    public int getIs_show() {
        return is_show;
    }

    public String getText() {
        return text;
    }
}
