/*
 * A page of book entries, each only a photo string, plus an int count that is separate from the
 * list's own size.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * One page of picture books.
 */
public class BookListBean {

    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String photo;

        public String getPhoto() {
            return photo;
        }
    }
}
