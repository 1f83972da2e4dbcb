package com.lannezo.robot.sdk.app.appbean.cartoon;

import java.io.Serializable;

/**
 * A user-made (DIY) book handed in by the app for syncing to local storage.
 */
public class DIYBook implements Serializable {
    private int bookId;
    private String bookName;
    private String url;
    /**
     * Boxed so that a book without audio can hold null here instead of a number.
     */
    private Integer audioId;

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getUrl() {
        return url;
    }

    public Integer getAudioId() {
        return audioId;
    }
}
