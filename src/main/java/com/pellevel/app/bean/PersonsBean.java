/*
 * Wraps a reply with a status code and a data part of user fields: mobile, user id, name, an
 * exceed-time string, several int flags and a qrcode string. Every field is read-only here, and
 * any field not set reads as null or 0.
 */
package com.pellevel.app.bean;

/**
 * Reply of personInfo.
 */
public class PersonsBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String mobile;
        private int user_id;
        private String name;
        /**
         * The exceed time is a string; this class does not parse it into a date.
         */
        private String exceed_time;
        private int sign;
        private int type;
        private int is_son;
        private int is_expire;
        private String qrcode;
        private int is_open_recharge;

        public String getMobile() {
            return mobile;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getExceed_time() {
            return exceed_time;
        }

        public int getSign() {
            return sign;
        }

        public int getType() {
            return type;
        }

        public int getIs_son() {
            return is_son;
        }

        public int getIs_expire() {
            return is_expire;
        }

        public String getQrcode() {
            return qrcode;
        }

        public int getIs_open_recharge() {
            return is_open_recharge;
        }
    }
}
