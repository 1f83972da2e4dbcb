/*
 * Holds a DIY book and its pages while the app works on it: book metadata, the page list and a
 * token and domain pair. Fields marked @Expose are the ones a Gson instance built to require that
 * annotation reads and writes, and such an instance skips tokenInfo entirely. Page fields marked
 * with deserialize and serialize false stay in memory only. Each BookDIYPage carries a JSON-mapped
 * page number, cloud image and cloud audio, plus local paths, creation flags, a selection flag and
 * an optional cut bitmap.
 */
package com.pellevel.app.diy.bean;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 内存中使用的
 */
public class BookDIYModel implements Serializable {

    @Expose
    private int age;
    @Expose
    private long id;
    @Expose
    private String title = "";
    @Expose
    private String author = "";
    @Expose
    private String press = "";
    @Expose
    private ArrayList<BookDIYPage> detail;
    private TokenInfo tokenInfo;

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public ArrayList<BookDIYPage> getDetail() {
        return detail;
    }

    public void setDetail(ArrayList<BookDIYPage> detail) {
        this.detail = detail;
    }

    /**
     * WatchBookDIYPageListAdapter uses selected for highlighting and prefers imageCut over
     * cloudImg; WatchBookDIYPagerAdapter sorts pages by page.
     */
    public static class BookDIYPage implements Serializable {
        /**
         * Maps to the JSON key det_page_name and is the key used to put pages in order.
         */
        @Expose
        @SerializedName("det_page_name")
        private int page;
        @Expose
        @SerializedName("cloud_img")
        private String cloudImg = "";
        /**
         * The local paths and the flags below have both Expose options false, so an
         * Expose-requiring Gson neither writes nor reads them.
         */
        @Expose(deserialize = false, serialize = false)
        private String localImg = "";
        @Expose
        @SerializedName("cloud_audio")
        private String cloudAudio = "";
        @Expose(deserialize = false, serialize = false)
        private String localAudio = "";
        @Expose(deserialize = false, serialize = false)
        private boolean imgIsCreated;
        @Expose(deserialize = false, serialize = false)
        private boolean audioIsCreated;
        /**
         * WatchBookDIYPageListAdapter.selectPosition clears this on every page and then sets it on
         * one, so at most one page is highlighted after each call.
         */
        @Expose(deserialize = false, serialize = false)
        private boolean selected;
        /**
         * When non-null, the page list shows this bitmap instead of loading the cloud image.
         */
        @Expose(deserialize = false, serialize = false)
        private Bitmap imageCut;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getCloudImg() {
            return cloudImg;
        }

        public void setCloudImg(String cloudImg) {
            this.cloudImg = cloudImg;
        }

        public String getLocalImg() {
            return localImg;
        }

        public void setLocalImg(String localImg) {
            this.localImg = localImg;
        }

        public String getCloudAudio() {
            return cloudAudio;
        }

        public void setCloudAudio(String cloudAudio) {
            this.cloudAudio = cloudAudio;
        }

        public String getLocalAudio() {
            return localAudio;
        }

        public void setLocalAudio(String localAudio) {
            this.localAudio = localAudio;
        }

        public boolean isImgIsCreated() {
            return imgIsCreated;
        }

        public void setImgIsCreated(boolean imgIsCreated) {
            this.imgIsCreated = imgIsCreated;
        }

        public boolean isAudioIsCreated() {
            return audioIsCreated;
        }

        public void setAudioIsCreated(boolean audioIsCreated) {
            this.audioIsCreated = audioIsCreated;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public Bitmap getImageCut() {
            return imageCut;
        }

        public void setImageCut(Bitmap imageCut) {
            this.imageCut = imageCut;
        }
    }

    /**
     * Token and domain pair attached to the model through setTokenInfo; both start as empty
     * strings.
     */
    public static class TokenInfo implements Serializable {
        private String token = "";
        private String domain = "";

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }
    }

}
