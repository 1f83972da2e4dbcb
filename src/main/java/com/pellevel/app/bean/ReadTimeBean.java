/*
 * Wraps a reply with a code, a message and a data part holding an account type int, a time int and
 * a device id string. The time is a plain int with no unit fixed in this class.
 */
package com.pellevel.app.bean;

/**
 * Reply of get_temporary_deviceid: account type, reading time left and device id.
 */
public class ReadTimeBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int type;
        private int time;
        private String deviceid;

        public int getType() {
            return type;
        }

        public int getTime() {
            return time;
        }

        public String getDeviceid() {
            return deviceid;
        }
    }
}
