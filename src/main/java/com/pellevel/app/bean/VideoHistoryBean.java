/*
 * Holds a list of watched videos, each with an id, title, description, cover, duration, view count
 * and a hot int. Duration and view count are strings, so they are shown as given, not parsed.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * One page of watched live videos.
 */
public class VideoHistoryBean {

    private List<ListMemberInfoBean> list;

    public List<ListMemberInfoBean> getList() {
        return list;
    }

    public static class ListMemberInfoBean {

        private int id;
        private String title;
        private String des;
        private String cover;
        private String duration;
        private String view_num;
        /**
         * Hot is a plain int, 0 when unset.
         */
        private int hot;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getCover() {
            return cover;
        }

        public String getDuration() {
            return duration;
        }

        public String getView_num() {
            return view_num;
        }

        public int getHot() {
            return hot;
        }
    }
}
