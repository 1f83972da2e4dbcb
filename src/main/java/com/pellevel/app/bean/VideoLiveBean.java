/*
 * Holds a live-video page: a page title, one advert record, a list of banner records and a list of
 * sections, each section owning a list of course records. Every type implements Parcelable so the
 * whole tree can pass between Android components. The outer writeToParcel writes the title, then
 * the advert through writeParcelable, then both lists through writeTypedList, and each nested type
 * writes its own fields. The Parcel constructors read back along the same path, with
 * createTypedArrayList calling the element type's CREATOR for each entry, so write and read orders
 * must match at every level.
 */
package com.pellevel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 直播相关
 */
public class VideoLiveBean implements Parcelable {

    private String page_title;
    /**
     * Written with writeParcelable, so a null advert stays null across the parcel.
     */
    private AdvMemberInfoBean adv;
    /**
     * Both lists are returned and set by reference, so callers that change them change this bean.
     */
    private List<BannerMemberInfoBean> banner;
    private List<ListMemberInfoBean> list;

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public AdvMemberInfoBean getAdv() {
        return adv;
    }

    public void setAdv(AdvMemberInfoBean adv) {
        this.adv = adv;
    }

    public List<BannerMemberInfoBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerMemberInfoBean> banner) {
        this.banner = banner;
    }

    public List<ListMemberInfoBean> getList() {
        return list;
    }

    public void setList(List<ListMemberInfoBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        // Zero because nothing in this tree of beans holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence title, adv, banner, list is what the Parcel constructor expects.
        dest.writeString(this.page_title);
        dest.writeParcelable(this.adv, flags);
        // writeTypedList stores a count and then each element without its class name, which is why
        // the reader must supply the element's CREATOR. A null list is written as a count of -1.
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.list);
    }

    public VideoLiveBean() {
    }

    protected VideoLiveBean(Parcel in) {
        this.page_title = in.readString();
        // The advert's class loader lets readParcelable resolve the class name that
        // writeParcelable stored.
        this.adv = in.readParcelable(AdvMemberInfoBean.class.getClassLoader());
        // Returns a new ArrayList, or null when a null list was written, so getBanner and getList
        // can still return null after unparcelling.
        this.banner = in.createTypedArrayList(BannerMemberInfoBean.CREATOR);
        this.list = in.createTypedArrayList(ListMemberInfoBean.CREATOR);
    }

    /**
     * Android looks this field up by name. newArray is used when an array of page beans is
     * unparcelled.
     */
    public static final Parcelable.Creator<VideoLiveBean> CREATOR = new Parcelable.Creator<VideoLiveBean>() {
        @Override
        public VideoLiveBean createFromParcel(Parcel source) {
            return new VideoLiveBean(source);
        }

        @Override
        public VideoLiveBean[] newArray(int size) {
            return new VideoLiveBean[size];
        }
    };

    /**
     * 广告
     */
    public static class AdvMemberInfoBean implements Parcelable {

        private int status;
        private String title;
        private String icon;
        private int id;
        private String go_see;
        private String button;
        private String jump_port;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGo_see() {
            return go_see;
        }

        public void setGo_see(String go_see) {
            this.go_see = go_see;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getJump_port() {
            return jump_port;
        }

        public void setJump_port(String jump_port) {
            this.jump_port = jump_port;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Seven values mixing ints and strings: status, title, icon, id, go_see, button,
            // jump_port. The constructor must read the same types in the same order, or the reads
            // stop lining up with what was written.
            dest.writeInt(this.status);
            dest.writeString(this.title);
            dest.writeString(this.icon);
            dest.writeInt(this.id);
            dest.writeString(this.go_see);
            dest.writeString(this.button);
            dest.writeString(this.jump_port);
        }

        public AdvMemberInfoBean() {
        }

        /**
         * Called through CREATOR when the outer bean's readParcelable finds this class name.
         */
        protected AdvMemberInfoBean(Parcel in) {
            this.status = in.readInt();
            this.title = in.readString();
            this.icon = in.readString();
            this.id = in.readInt();
            this.go_see = in.readString();
            this.button = in.readString();
            this.jump_port = in.readString();
        }

        public static final Creator<AdvMemberInfoBean> CREATOR = new Creator<AdvMemberInfoBean>() {
            @Override
            public AdvMemberInfoBean createFromParcel(Parcel source) {
                return new AdvMemberInfoBean(source);
            }

            @Override
            public AdvMemberInfoBean[] newArray(int size) {
                return new AdvMemberInfoBean[size];
            }
        };
    }


    /**
     * 轮播
     */
    public static class BannerMemberInfoBean implements Parcelable {

        private int id;
        private String photo;
        private String link;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Four values, id first, then photo, link and title. writeTypedList in the outer bean
            // writes each banner element this way.
            dest.writeInt(this.id);
            dest.writeString(this.photo);
            dest.writeString(this.link);
            dest.writeString(this.title);
        }

        public BannerMemberInfoBean() {
        }

        /**
         * createTypedArrayList in the outer constructor calls this once per banner element through
         * CREATOR.
         */
        protected BannerMemberInfoBean(Parcel in) {
            this.id = in.readInt();
            this.photo = in.readString();
            this.link = in.readString();
            this.title = in.readString();
        }

        public static final Creator<BannerMemberInfoBean> CREATOR = new Creator<BannerMemberInfoBean>() {
            @Override
            public BannerMemberInfoBean createFromParcel(Parcel source) {
                return new BannerMemberInfoBean(source);
            }

            @Override
            public BannerMemberInfoBean[] newArray(int size) {
                return new BannerMemberInfoBean[size];
            }
        };
    }


    /**
     * 列表
     */
    public static class ListMemberInfoBean implements Parcelable {

        private String name;
        private int type;
        /**
         * Parcelled with writeTypedList in this class, which makes the parcel three levels deep:
         * page, section, course.
         */
        private List<VideoMemberInfoBean> course_list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<VideoMemberInfoBean> getCourse_list() {
            return course_list;
        }

        public void setCourse_list(List<VideoMemberInfoBean> course_list) {
            this.course_list = course_list;
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Name and type go before the nested courses. The constructor reads them in this
            // order, then rebuilds the courses with VideoMemberInfoBean.CREATOR.
            dest.writeString(this.name);
            dest.writeInt(this.type);
            dest.writeTypedList(this.course_list);
        }

        public ListMemberInfoBean() {
        }

        protected ListMemberInfoBean(Parcel in) {
            this.name = in.readString();
            this.type = in.readInt();
            // Null when a null list was written, otherwise a new ArrayList of course beans.
            this.course_list = in.createTypedArrayList(VideoMemberInfoBean.CREATOR);
        }

        public static final Parcelable.Creator<ListMemberInfoBean> CREATOR = new Parcelable.Creator<ListMemberInfoBean>() {
            @Override
            public ListMemberInfoBean createFromParcel(Parcel source) {
                return new ListMemberInfoBean(source);
            }

            @Override
            public ListMemberInfoBean[] newArray(int size) {
                return new ListMemberInfoBean[size];
            }
        };

        /**
         * 课程列表
         */
        public static class VideoMemberInfoBean implements Parcelable {

            private int id;
            private String title;
            private String des;
            private String cover;
            //视频id
            private String video_link;
            /**
             * Start and end times are plain strings, and this class does not parse them.
             */
            private String live_start_time;
            private String live_end_time;
            /**
             * view_num, salenum and num are held as strings, while hot and gold are ints.
             * writeToParcel picks writeString or writeInt to match each declared type.
             */
            private String view_num;
            private String duration;
            private int hot;
            private int gold;
            private String salenum;
            private String num;
            private int live_status;
            /**
             * is_free and has_pay are declared, written and read last, after live_status. Their
             * getters sit at the top of the class, but method order has no effect on the parcel
             * layout.
             */
            private int is_free;
            private int has_pay;

            public int getIs_free() {
                return is_free;
            }

            public void setIs_free(int is_free) {
                this.is_free = is_free;
            }

            public int getHas_pay() {
                return has_pay;
            }

            public void setHas_pay(int has_pay) {
                this.has_pay = has_pay;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getVideo_link() {
                return video_link;
            }

            public void setVideo_link(String video_link) {
                this.video_link = video_link;
            }

            public String getLive_start_time() {
                return live_start_time;
            }

            public void setLive_start_time(String live_start_time) {
                this.live_start_time = live_start_time;
            }

            public String getLive_end_time() {
                return live_end_time;
            }

            public void setLive_end_time(String live_end_time) {
                this.live_end_time = live_end_time;
            }

            public String getView_num() {
                return view_num;
            }

            public void setView_num(String view_num) {
                this.view_num = view_num;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public int getHot() {
                return hot;
            }

            public void setHot(int hot) {
                this.hot = hot;
            }

            public int getGold() {
                return gold;
            }

            public void setGold(int gold) {
                this.gold = gold;
            }

            public String getSalenum() {
                return salenum;
            }

            public void setSalenum(String salenum) {
                this.salenum = salenum;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public int getLive_status() {
                return live_status;
            }

            public void setLive_status(int live_status) {
                this.live_status = live_status;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Sixteen values, ten strings and six ints, in a fixed mixed order. The
                // constructor repeats the same sixteen reads, and one line moved on either side
                // misaligns every field after it.
                dest.writeInt(this.id);
                dest.writeString(this.title);
                dest.writeString(this.des);
                dest.writeString(this.cover);
                dest.writeString(this.video_link);
                dest.writeString(this.live_start_time);
                dest.writeString(this.live_end_time);
                dest.writeString(this.view_num);
                dest.writeString(this.duration);
                dest.writeInt(this.hot);
                dest.writeInt(this.gold);
                dest.writeString(this.salenum);
                dest.writeString(this.num);
                dest.writeInt(this.live_status);
                // is_free and then has_pay close the record, matching the last two reads in the
                // constructor.
                dest.writeInt(this.is_free);
                dest.writeInt(this.has_pay);
            }

            public VideoMemberInfoBean() {
            }

            /**
             * Run once per course element by createTypedArrayList in ListMemberInfoBean, through
             * CREATOR.
             */
            protected VideoMemberInfoBean(Parcel in) {
                this.id = in.readInt();
                this.title = in.readString();
                this.des = in.readString();
                this.cover = in.readString();
                this.video_link = in.readString();
                this.live_start_time = in.readString();
                this.live_end_time = in.readString();
                this.view_num = in.readString();
                this.duration = in.readString();
                this.hot = in.readInt();
                this.gold = in.readInt();
                this.salenum = in.readString();
                this.num = in.readString();
                this.live_status = in.readInt();
                this.is_free = in.readInt();
                this.has_pay = in.readInt();
            }

            /**
             * Must stay named CREATOR, because Android looks it up by that name and
             * ListMemberInfoBean passes it to createTypedArrayList.
             */
            public static final Creator<VideoMemberInfoBean> CREATOR = new Creator<VideoMemberInfoBean>() {
                @Override
                public VideoMemberInfoBean createFromParcel(Parcel source) {
                    return new VideoMemberInfoBean(source);
                }

                @Override
                public VideoMemberInfoBean[] newArray(int size) {
                    return new VideoMemberInfoBean[size];
                }
            };
        }
    }
}
