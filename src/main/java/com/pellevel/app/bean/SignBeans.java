/*
 * Wraps a code and a data part whose only field is a list of days kept as strings.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * Signed-in days of the month.
 */
public class SignBeans {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> day;

        public List<String> getDay() {
            return day;
        }
    }
}
