/*
 * Describes one book in detail: metadata, ownership flags, and lists of related books, previews
 * and user recordings. Two constructors build a partial instance from a query entry or an audio
 * search entry. hasSystemRecord reads contenttype against the Contenttype enum, and getTags splits
 * the comma-joined tags string.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class BookDetailResult extends Result {
    public String briefintro;
    public int hot;
    public String link;
    public String name;
    public String isbn;
    public String press;
    public String author;
    public String agelevel;
    public String tags;
    public String score;
    public boolean isbuy;
    public boolean iscollected;
    public int bookid;
    public String buyurl;
    public int contenttype;
    public boolean isrecommend;
    public String authorintro; // 作者简介

    /**
     * Copies only intro, name and id, so contenttype stays 0, and hasSystemRecord then returns
     * true because 0 differs from has_pic's 1.
     */
    public BookDetailResult(BookQueryResult.Book book) {
        briefintro = book.briefintro;
        name = book.name;
        bookid = book.id;
    }

    /**
     * The audio's description fills briefintro; every other field keeps its default.
     */
    public BookDetailResult(SearchAudioResult.Audio audio) {
        briefintro = audio.description;
        name = audio.name;
        bookid = audio.bookid;
    }

    public BookDetailResult() {
    }

    /**
     * 是否拥有系统录音
     */
    public boolean hasSystemRecord() {
        // Any value other than 1 counts as having a system recording, so an unlisted code such as
        // 2 also returns true.
        return contenttype != Contenttype.has_pic.getType();
    }

    public enum Contenttype {
        has_audio_pic(0),               // 有系统录音和图片
        has_pic(1);             // 仅有图片

        private int type;

        Contenttype(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * These codes match the status field of Audio below, which stores the raw int rather than this
     * enum.
     */
    public enum AudioStatus {
        delete(0),                  //已删除
        submit(1);                  //已提交

        public final int status;

        AudioStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Returns null rather than an empty array when tags is unset; "a,b," gives two elements, since
     * split drops trailing empty strings.
     */
    public String[] getTags() {
        if (tags != null) {
            return tags.split(",");
        } else {
            return null;
        }
    }

    /**
     * Static and Serializable, so each entry of the audio list can be serialized without an
     * enclosing result.
     */
    public static class Audio implements Serializable {
        public String url;                      //用户录音url
        public int current;                     //当前页
        public int likes;                       //点赞数
        public int audioid;                     //录音id
        public int status;                      //0：已删除 1：已提交
        public int playtimes;                   //播放次数
        public long time;                       //录音时间, 毫秒
        public String image;                    //录音封面
        public int authenticate;                //认证数
        public int islike;                      //是否已被点赞,0:未点赞，1：已点赞
        public String author;                   //作者
    }

    public class Preview implements Serializable {
        public int index;
        public String image;
        public String description;
    }

    public List<CartoonSetRecommend> recommend;
    public List<CartoonSetRecommend> authorbooks;
    public List<Preview> bookpreview;
    public List<Audio> audio;
}
