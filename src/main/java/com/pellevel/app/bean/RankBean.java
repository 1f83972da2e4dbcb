/*
 * Holds one page of ranked items: the current and last page numbers and a list of items. Each item
 * has a title, author, description, cover and detail, all strings. The list is returned as stored,
 * not copied.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * One page of a picture-book ranking.
 */
public class RankBean {

    private int current_page;
    private int last_page;
    private List<ListMemberInfoBean> list;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<ListMemberInfoBean> getList() {
        return list;
    }

    public static class ListMemberInfoBean {

        private String title;
        private String author;
        private String des;
        private String cover;
        private String detail;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getDes() {
            return des;
        }

        public String getCover() {
            return cover;
        }

        public String getDetail() {
            return detail;
        }
    }
}
