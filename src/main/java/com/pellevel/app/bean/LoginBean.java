/*
 * Carries the login reply as read-only values: account type, a time value, user id, token, device
 * id, the sub-account and new-user flags, mobile and an image address. The two flags are plain
 * ints and read as 0 when unset.
 */
package com.pellevel.app.bean;

/**
 * Reply of user_login.
 */
public class LoginBean {

    private String type;
    private int time;
    private int user_id;
    private String token;
    private String deviceid;
    private int is_son;
    private int is_new_user;
    private String mobile;
    private String img_link;

    public String getType() {
        return type;
    }

    public int getTime() {
        return time;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public int getIs_son() {
        return is_son;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImg_link() {
        return img_link;
    }
}
