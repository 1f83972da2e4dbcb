/*
 * A check point with its videos that travels between activities as a Parcelable. writeToParcel
 * writes the scalar fields in a fixed order and then the video list, and the Parcel constructor
 * reads them back in the same order. The nested video type follows the same pattern for each
 * element. Each CREATOR is what Android uses to rebuild an object, or size an array, from a
 * Parcel.
 */
package com.pellevel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One check point of a level with its videos; passed to VideoMenuActivity as a Parcelable.
 */
public class CheckPointGalleryBean implements Parcelable {

    private String name;
    private String cover;
    private String des;
    private String resouce;
    private int locking;
    private List<VideoListMemberInfoBean> video_list;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getDes() {
        return des;
    }

    public String getResouce() {
        return resouce;
    }

    public int getLocking() {
        return locking;
    }

    public List<VideoListMemberInfoBean> getVideo_list() {
        return video_list;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, cover, des, resouce, locking, video_list. Any change must be
        // mirrored in the Parcel constructor, or values are read into the wrong fields.
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.des);
        dest.writeString(this.resouce);
        dest.writeInt(this.locking);
        // writeTypedList records the list size, or -1 for a null list, then writes each element
        // through its own writeToParcel.
        dest.writeTypedList(this.video_list);
    }

    /**
     * Leaves every field at null or 0.
     */
    public CheckPointGalleryBean() {
    }

    protected CheckPointGalleryBean(Parcel in) {
        this.name = in.readString();
        this.cover = in.readString();
        this.des = in.readString();
        this.resouce = in.readString();
        this.locking = in.readInt();
        // Reads the size back and rebuilds each element through VideoListMemberInfoBean.CREATOR. A
        // written -1 gives back null.
        this.video_list = in.createTypedArrayList(VideoListMemberInfoBean.CREATOR);
    }

    /**
     * createFromParcel rebuilds one object from the stream; newArray returns an empty array of the
     * requested size.
     */
    public static final Creator<CheckPointGalleryBean> CREATOR = new Creator<CheckPointGalleryBean>() {
        @Override
        public CheckPointGalleryBean createFromParcel(Parcel source) {
            return new CheckPointGalleryBean(source);
        }

        @Override
        public CheckPointGalleryBean[] newArray(int size) {
            return new CheckPointGalleryBean[size];
        }
    };

    /**
     * A video entry whose parcel order is id, name, cover_img, mark, locking, spell_frame,
     * video_link, mirrored by its Parcel constructor. With three ints and four strings, swapping
     * two of the same type would exchange their values without any error.
     */
    public static class VideoListMemberInfoBean implements Parcelable {

        private int id;
        private String name;
        private String cover_img;
        private String mark;
        private int locking;
        private int spell_frame;
        private String video_link;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover_img() {
            return cover_img;
        }

        public String getMark() {
            return mark;
        }

        public int getLocking() {
            return locking;
        }

        public int getSpell_frame() {
            return spell_frame;
        }

        public String getVideo_link() {
            return video_link;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.cover_img);
            dest.writeString(this.mark);
            dest.writeInt(this.locking);
            dest.writeInt(this.spell_frame);
            dest.writeString(this.video_link);
        }

        public VideoListMemberInfoBean() {
        }

        protected VideoListMemberInfoBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.cover_img = in.readString();
            this.mark = in.readString();
            this.locking = in.readInt();
            this.spell_frame = in.readInt();
            this.video_link = in.readString();
        }

        public static final Creator<VideoListMemberInfoBean> CREATOR = new Creator<VideoListMemberInfoBean>() {
            @Override
            public VideoListMemberInfoBean createFromParcel(Parcel source) {
                return new VideoListMemberInfoBean(source);
            }

            @Override
            public VideoListMemberInfoBean[] newArray(int size) {
                return new VideoListMemberInfoBean[size];
            }
        };
    }
}
