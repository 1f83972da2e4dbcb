/*
 * Holds the start-poster reply: a code, plus a data block whose int flags, int type, float time
 * and start_top string are exposed only through getters, so nothing here changes them after
 * parsing.
 */
package com.pellevel.app.activity.guide.bean;

/**
 * Reply of get_start_photo_v3: the start poster and how it shows.
 */
public class Splash {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int is_open;
        private int is_show;
        private int type;
        private float time;
        private String start_top;

        public int getIs_open() {
            return is_open;
        }

        public int getIs_show() {
            return is_show;
        }

        public int getType() {
            return type;
        }

        public float getTime() {
            return time;
        }

        public String getStart_top() {
            return start_top;
        }
    }
}
