/*
 * Holds a message and a data part with a title, description, share link and two text blocks of the
 * same type. Each block has a title and a list of content lines, so both blocks are read the same
 * way through getText1 and getText2.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * Share page: share link and texts, and the two rule blocks.
 */
public class ShareBean {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String description;
        private String share_link;
        private TextBean text1;
        private TextBean text2;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getShare_link() {
            return share_link;
        }

        public TextBean getText1() {
            return text1;
        }

        public TextBean getText2() {
            return text2;
        }

        public static class TextBean {

            private String title;
            /**
             * Lines stay in list order; a null list means none were given.
             */
            private List<String> content;

            public String getTitle() {
                return title;
            }

            public List<String> getContent() {
                return content;
            }
        }
    }
}
