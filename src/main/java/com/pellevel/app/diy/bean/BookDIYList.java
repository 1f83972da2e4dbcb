/*
 * Holds one page of a paged book listing: the total count, page size, current and last page
 * numbers, and the book entries themselves.
 */
package com.pellevel.app.diy.bean;

import java.io.Serializable;
import java.util.List;

public class BookDIYList implements Serializable {


    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    public List<BookDIY> list;

    public static class BookDIY implements Serializable {

        /**
         * Text fields start as empty strings rather than null.
         */
        public String id = "";
        public String cover = "";
        public String title = "";
        public String author = "";
        public String press = "";
        public int is_give;

    }
}
