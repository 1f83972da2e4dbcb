/*
 * Lists the books returned by a query, each with image, text fields, feature strings with their
 * hashes, and recording flags. Book derives two answers from its int codes: hasSystemAudio
 * compares contenttype with BookDetailResult.Contenttype, and isUserRecord checks isrecord.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.util.List;

public class BookQueryResult extends Result {
    public List<Book> booklist;

    public static class Book {
        public int id;
        public String url;
        public String image;
        public String name;
        public String briefintro;
        public String author;
        /**
         * Starts at 1 unless a value is assigned.
         */
        public int version = 1;
        public String fea;
        public String fead;
        public String feahash;
        public String feadhash;
        public String tags;
        public int isrecord;
        public int isnew;                                       // 是否未打包
        public int contenttype;                                 // 是否有系统录音
        public boolean hasSystemAudio() {
            return contenttype == BookDetailResult.Contenttype.has_audio_pic.getType();
        }
        public boolean isUserRecord() {
            return isrecord == 1;
        }
        public int audioid;                                     // 记录录音id
    }
}
