/*
 * Holds a course's title, description, cover and link, and can cross Android component borders as
 * a Parcelable. writeToParcel and the Parcel constructor handle the four strings in the same
 * order, and CREATOR lets Android rebuild the object from that order.
 */
package com.pellevel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video course; passed to VideoPlayActivity as a Parcelable.
 */
public class VideoCourseBean implements Parcelable {

    private String title;
    private String des;
    private String cover;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getCover() {
        return cover;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is title, des, cover, link, and the Parcel constructor reads it back the same
        // way; changing either side alone mixes up the values.
        dest.writeString(this.title);
        dest.writeString(this.des);
        dest.writeString(this.cover);
        dest.writeString(this.link);
    }

    public VideoCourseBean() {
    }

    protected VideoCourseBean(Parcel in) {
        this.title = in.readString();
        this.des = in.readString();
        this.cover = in.readString();
        this.link = in.readString();
    }

    public static final Creator<VideoCourseBean> CREATOR = new Creator<VideoCourseBean>() {
        @Override
        public VideoCourseBean createFromParcel(Parcel source) {
            return new VideoCourseBean(source);
        }

        @Override
        public VideoCourseBean[] newArray(int size) {
            return new VideoCourseBean[size];
        }
    };
}
