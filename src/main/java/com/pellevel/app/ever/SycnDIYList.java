/*
 * Holds one bookList string through a getter and setter; it is null until set.
 */
package com.pellevel.app.ever;

public class SycnDIYList {
    private String bookList;

    public String getBookList() {
        return bookList;
    }

    public void setBookList(String bookList) {
        this.bookList = bookList;
    }
}
