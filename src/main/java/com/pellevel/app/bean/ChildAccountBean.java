/*
 * Holds one sub-account's id, name, mobile and avatar type as read-only values; unset ints stay 0
 * and unset strings stay null.
 */
package com.pellevel.app.bean;

/**
 * A sub-account bound to the user.
 */
public class ChildAccountBean {

    private int u_id;
    private String name;
    private String mobile;
    private int avatar_type;

    public int getU_id() {
        return u_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public int getAvatar_type() {
        return avatar_type;
    }
}
