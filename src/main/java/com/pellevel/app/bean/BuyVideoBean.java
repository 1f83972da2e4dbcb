/*
 * Read-only rows for a page of bought courses. Each row has an int id and string title, cover,
 * time and total, with progress given both as a float and as a string.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * One page of bought video courses.
 */
public class BuyVideoBean {

    private List<ListMemberInfoBean> list;

    public List<ListMemberInfoBean> getList() {
        return list;
    }

    public static class ListMemberInfoBean {

        private int id;
        private String title;
        private String cover;
        private String getTime;
        /**
         * percent and percentage are separate fields; nothing here derives one from the other.
         */
        private float percent;
        private String percentage;
        private String total;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getGetTime() {
            return getTime;
        }

        public float getPercent() {
            return percent;
        }

        public String getPercentage() {
            return percentage;
        }

        public String getTotal() {
            return total;
        }
    }
}
