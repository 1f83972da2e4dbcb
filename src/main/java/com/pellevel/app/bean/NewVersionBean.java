/*
 * Wraps a version-check reply: a status code and a data part with the version name, a version code
 * kept as a string, an update mode int, a download address and info text.
 */
package com.pellevel.app.bean;

/**
 * Reply of get_version.
 */
public class NewVersionBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String version;
        /**
         * The version code is kept as a string, so comparing it as a number needs parsing first.
         */
        private String version_code;
        private int updateMode;
        private String url;
        private String info;

        public String getVersion() {
            return version;
        }

        public String getVersion_code() {
            return version_code;
        }

        public int getUpdateMode() {
            return updateMode;
        }

        public String getUrl() {
            return url;
        }

        public String getInfo() {
            return info;
        }
    }
}
