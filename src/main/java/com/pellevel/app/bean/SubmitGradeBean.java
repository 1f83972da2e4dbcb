/*
 * Carries seven strings returned after a grade is submitted, among them a link, a title and share
 * text. The bean passes between Android components as a Parcel: writeToParcel and the Parcel
 * constructor handle the fields in one fixed order, and Android calls CREATOR to rebuild it.
 */
package com.pellevel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提交分数跳转link bean
 */
public class SubmitGradeBean implements Parcelable {

    private String avatar;
    private String praise;
    private String record;
    private String share;
    private String link;
    private String title;
    private String share_desc;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    @Override
    public int describeContents() {
        // Zero, because none of the seven strings needs special parcel handling such as a file
        // descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is a string, so only the order ties this method to the constructor: avatar,
        // praise, record, share, link, title, share_desc. writeString also accepts null, which
        // readString returns as null.
        dest.writeString(this.avatar);
        dest.writeString(this.praise);
        dest.writeString(this.record);
        dest.writeString(this.share);
        dest.writeString(this.link);
        dest.writeString(this.title);
        dest.writeString(this.share_desc);
    }

    public SubmitGradeBean() {
    }

    /**
     * Reads the seven strings in the order writeToParcel wrote them. One missing or extra read
     * shifts every field after it.
     */
    protected SubmitGradeBean(Parcel in) {
        this.avatar = in.readString();
        this.praise = in.readString();
        this.record = in.readString();
        this.share = in.readString();
        this.link = in.readString();
        this.title = in.readString();
        this.share_desc = in.readString();
    }

    public static final Parcelable.Creator<SubmitGradeBean> CREATOR = new Parcelable.Creator<SubmitGradeBean>() {
        @Override
        public SubmitGradeBean createFromParcel(Parcel source) {
            return new SubmitGradeBean(source);
        }

        @Override
        public SubmitGradeBean[] newArray(int size) {
            return new SubmitGradeBean[size];
        }
    };
}
