/*
 * Carries a user record, several strings and four lists of nested item types between Android
 * components through Parcelable. GoodsInfoBean writes user_info as a nested parcelable and each
 * list with writeTypedList. Its Parcel constructor reads them back in the same order and hands
 * each list to the matching nested CREATOR. Every nested class repeats this pattern for its own
 * fields, so each writeToParcel and Parcel constructor pair must keep the same field order and the
 * same value types. The public selected flag on GoodsInfoMemberInfoBean is the one field left out
 * of the parcel, so it reads false after a round trip.
 */
package com.pellevel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Fields start as null or 0 when built with the no-arg constructor. Any list or user_info left
 * null is written as a null marker and read back as null, not as an empty value.
 */
public class GoodsInfoBean implements Parcelable {

    private UserInfoMemberInfoBean user_info;
    private String statement;
    private String xn_goods;
    private String st_goods;
    private List<GoodsInfoMemberInfoBean> goods_info;
    private List<GoodsInfoListMemberInfoBean> goods_info_list;
    private List<PrivilegeMemberInfoBean> privilege;
    private List<BannerList> banner_list;

    public List<BannerList> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerList> banner_list) {
        this.banner_list = banner_list;
    }

    public UserInfoMemberInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoMemberInfoBean user_info) {
        this.user_info = user_info;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public String getXn_goods() {
        return xn_goods;
    }

    public void setXn_goods(String xn_goods) {
        this.xn_goods = xn_goods;
    }

    public String getSt_goods() {
        return st_goods;
    }

    public void setSt_goods(String st_goods) {
        this.st_goods = st_goods;
    }

    public List<GoodsInfoMemberInfoBean> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(List<GoodsInfoMemberInfoBean> goods_info) {
        this.goods_info = goods_info;
    }

    public List<GoodsInfoListMemberInfoBean> getGoods_info_list() {
        return goods_info_list;
    }

    public void setGoods_info_list(List<GoodsInfoListMemberInfoBean> goods_info_list) {
        this.goods_info_list = goods_info_list;
    }

    public List<PrivilegeMemberInfoBean> getPrivilege() {
        return privilege;
    }

    public void setPrivilege(List<PrivilegeMemberInfoBean> privilege) {
        this.privilege = privilege;
    }


    @Override
    public int describeContents() {
        // Returns 0 since no field or nested element writes file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the fields, which lets readParcelable find
        // UserInfoMemberInfoBean's CREATOR on the way back.
        dest.writeParcelable(this.user_info, flags);
        dest.writeString(this.statement);
        dest.writeString(this.xn_goods);
        dest.writeString(this.st_goods);
        // Typed lists store a count and the elements but no class name, so the reader must already
        // know each element type. This is why the constructor names each list's CREATOR
        // explicitly.
        dest.writeTypedList(this.goods_info);
        dest.writeTypedList(this.goods_info_list);
        dest.writeTypedList(this.privilege);
        // banner_list is written last; a field added after it must also be read after the
        // banner_list read in the constructor.
        dest.writeTypedList(this.banner_list);
    }

    public GoodsInfoBean() {
    }

    /**
     * Mirrors writeToParcel step for step: one parcelable, three strings, then four typed lists.
     * Passing the wrong CREATOR for a list, for example GoodsInfoMemberInfoBean.CREATOR for
     * goods_info_list, would decode the bytes with the wrong field layout.
     */
    protected GoodsInfoBean(Parcel in) {
        this.user_info = in.readParcelable(UserInfoMemberInfoBean.class.getClassLoader());
        this.statement = in.readString();
        this.xn_goods = in.readString();
        this.st_goods = in.readString();
        // Returns null if goods_info was null when written, otherwise a list of the stored size;
        // for three stored items createFromParcel runs three times.
        this.goods_info = in.createTypedArrayList(GoodsInfoMemberInfoBean.CREATOR);
        this.goods_info_list = in.createTypedArrayList(GoodsInfoListMemberInfoBean.CREATOR);
        this.privilege = in.createTypedArrayList(PrivilegeMemberInfoBean.CREATOR);
        this.banner_list = in.createTypedArrayList(BannerList.CREATOR);
    }

    /**
     * Android finds this static field to rebuild a GoodsInfoBean from a Parcel, such as one passed
     * in an Intent or Bundle.
     */
    public static final Creator<GoodsInfoBean> CREATOR = new Creator<GoodsInfoBean>() {
        @Override
        public GoodsInfoBean createFromParcel(Parcel source) {
            return new GoodsInfoBean(source);
        }

        @Override
        public GoodsInfoBean[] newArray(int size) {
            return new GoodsInfoBean[size];
        }
    };

    /**
     * Flat record of four ints and three strings. It is stored through writeParcelable, so it is
     * found again by class name rather than through a typed list.
     */
    public static class UserInfoMemberInfoBean implements Parcelable {
        private int u_id;
        private String mobile;
        private int avatar_type;
        private int type;
        private String exceed_time;
        private String vipmsg;
        private int is_expire;

        public int getU_id() {
            return u_id;
        }

        public void setU_id(int u_id) {
            this.u_id = u_id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getAvatar_type() {
            return avatar_type;
        }

        public void setAvatar_type(int avatar_type) {
            this.avatar_type = avatar_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getExceed_time() {
            return exceed_time;
        }

        public void setExceed_time(String exceed_time) {
            this.exceed_time = exceed_time;
        }

        public String getVipmsg() {
            return vipmsg;
        }

        public void setVipmsg(String vipmsg) {
            this.vipmsg = vipmsg;
        }

        public int getIs_expire() {
            return is_expire;
        }

        public void setIs_expire(int is_expire) {
            this.is_expire = is_expire;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Ints and strings alternate here: int, string, int, int, string, string, int. readInt
            // and readString do not check what was written, so the constructor must repeat exactly
            // this pattern.
            dest.writeInt(this.u_id);
            dest.writeString(this.mobile);
            dest.writeInt(this.avatar_type);
            dest.writeInt(this.type);
            dest.writeString(this.exceed_time);
            dest.writeString(this.vipmsg);
            dest.writeInt(this.is_expire);
        }

        public UserInfoMemberInfoBean() {
        }

        /**
         * Reads back in writeToParcel order; each int comes straight from the parcel, so a 0 here
         * means 0 was written.
         */
        protected UserInfoMemberInfoBean(Parcel in) {
            this.u_id = in.readInt();
            this.mobile = in.readString();
            this.avatar_type = in.readInt();
            this.type = in.readInt();
            this.exceed_time = in.readString();
            this.vipmsg = in.readString();
            this.is_expire = in.readInt();
        }

        public static final Creator<UserInfoMemberInfoBean> CREATOR = new Creator<UserInfoMemberInfoBean>() {
            @Override
            public UserInfoMemberInfoBean createFromParcel(Parcel source) {
                return new UserInfoMemberInfoBean(source);
            }

            @Override
            public UserInfoMemberInfoBean[] newArray(int size) {
                return new UserInfoMemberInfoBean[size];
            }
        };
    }

    /**
     * Element type of goods_info, rebuilt through createTypedArrayList with this class's CREATOR.
     */
    public static class GoodsInfoMemberInfoBean implements Parcelable {

        private int id;
        private String produce_id;
        private String produce_name;
        private String price;
        private String org_price;
        private int ios_check;
        private String desp;
        private String tips;
        /**
         * Neither writeToParcel nor the Parcel constructor touches this field, so every instance
         * rebuilt from a parcel starts with selected false, whatever the sender had.
         */
        public boolean selected;

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getTips() {
            return tips;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProduce_id() {
            return produce_id;
        }

        public void setProduce_id(String produce_id) {
            this.produce_id = produce_id;
        }

        public String getProduce_name() {
            return produce_name;
        }

        public void setProduce_name(String produce_name) {
            this.produce_name = produce_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrg_price() {
            return org_price;
        }

        public void setOrg_price(String org_price) {
            this.org_price = org_price;
        }

        public int getIos_check() {
            return ios_check;
        }

        public void setIos_check(int ios_check) {
            this.ios_check = ios_check;
        }

        public String getDesp() {
            return desp;
        }

        public void setDesp(String desp) {
            this.desp = desp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.produce_id);
            dest.writeString(this.produce_name);
            dest.writeString(this.price);
            dest.writeString(this.org_price);
            dest.writeInt(this.ios_check);
            dest.writeString(this.desp);
            // tips comes last, after desp, and the constructor reads it last as well.
            dest.writeString(this.tips);
        }

        public GoodsInfoMemberInfoBean() {
        }

        /**
         * Two ints, id and ios_check, sit at the first and sixth positions; the reads keep those
         * positions so that the strings around them line up.
         */
        protected GoodsInfoMemberInfoBean(Parcel in) {
            this.id = in.readInt();
            this.produce_id = in.readString();
            this.produce_name = in.readString();
            this.price = in.readString();
            this.org_price = in.readString();
            this.ios_check = in.readInt();
            this.desp = in.readString();
            this.tips = in.readString();
        }

        public static final Creator<GoodsInfoMemberInfoBean> CREATOR = new Creator<GoodsInfoMemberInfoBean>() {
            @Override
            public GoodsInfoMemberInfoBean createFromParcel(Parcel source) {
                return new GoodsInfoMemberInfoBean(source);
            }

            @Override
            public GoodsInfoMemberInfoBean[] newArray(int size) {
                return new GoodsInfoMemberInfoBean[size];
            }
        };
    }

    /**
     * Element type of goods_info_list, rebuilt one item at a time by its CREATOR inside
     * createTypedArrayList.
     */
    public static class GoodsInfoListMemberInfoBean implements Parcelable {

        private int id;
        private String cover;
        private String produce_name;
        private String price;
        private String org_price;
        private String desp;
        private String detail_name;
        private String detail_desp;
        private String cover_img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getProduce_name() {
            return produce_name;
        }

        public void setProduce_name(String produce_name) {
            this.produce_name = produce_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrg_price() {
            return org_price;
        }

        public void setOrg_price(String org_price) {
            this.org_price = org_price;
        }

        public String getDesp() {
            return desp;
        }

        public void setDesp(String desp) {
            this.desp = desp;
        }

        public String getDetail_name() {
            return detail_name;
        }

        public void setDetail_name(String detail_name) {
            this.detail_name = detail_name;
        }

        public String getDetail_desp() {
            return detail_desp;
        }

        public void setDetail_desp(String detail_desp) {
            this.detail_desp = detail_desp;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only id is an int. The other eight values are strings written in declaration order,
            // and the constructor reads them back in that same order.
            dest.writeInt(this.id);
            dest.writeString(this.cover);
            dest.writeString(this.produce_name);
            dest.writeString(this.price);
            dest.writeString(this.org_price);
            dest.writeString(this.desp);
            dest.writeString(this.detail_name);
            dest.writeString(this.detail_desp);
            dest.writeString(this.cover_img);
        }

        public GoodsInfoListMemberInfoBean() {
        }

        protected GoodsInfoListMemberInfoBean(Parcel in) {
            this.id = in.readInt();
            this.cover = in.readString();
            this.produce_name = in.readString();
            this.price = in.readString();
            this.org_price = in.readString();
            this.desp = in.readString();
            this.detail_name = in.readString();
            this.detail_desp = in.readString();
            this.cover_img = in.readString();
        }

        public static final Creator<GoodsInfoListMemberInfoBean> CREATOR = new Creator<GoodsInfoListMemberInfoBean>() {
            @Override
            public GoodsInfoListMemberInfoBean createFromParcel(Parcel source) {
                return new GoodsInfoListMemberInfoBean(source);
            }

            @Override
            public GoodsInfoListMemberInfoBean[] newArray(int size) {
                return new GoodsInfoListMemberInfoBean[size];
            }
        };
    }

    /**
     * Element type of privilege. It writes icon before tip and reads them back in that order.
     */
    public static class PrivilegeMemberInfoBean implements Parcelable {

        private String icon;
        private String tip;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.icon);
            dest.writeString(this.tip);
        }

        public PrivilegeMemberInfoBean() {
        }

        protected PrivilegeMemberInfoBean(Parcel in) {
            this.icon = in.readString();
            this.tip = in.readString();
        }

        /**
         * createTypedArrayList in GoodsInfoBean calls this once per stored privilege element.
         */
        public static final Creator<PrivilegeMemberInfoBean> CREATOR = new Creator<PrivilegeMemberInfoBean>() {
            @Override
            public PrivilegeMemberInfoBean createFromParcel(Parcel source) {
                return new PrivilegeMemberInfoBean(source);
            }

            @Override
            public PrivilegeMemberInfoBean[] newArray(int size) {
                return new PrivilegeMemberInfoBean[size];
            }
        };
    }

    /**
     * Element type of banner_list. Its three strings are written as photo, link, title and read
     * back in that order.
     */
    public static class BannerList implements Parcelable {
        private String photo;
        private String link;
        private String title;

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
            dest.writeString(this.photo);
            dest.writeString(this.link);
            dest.writeString(this.title);
        }

        public BannerList() {
        }

        protected BannerList(Parcel in) {
            this.photo = in.readString();
            this.link = in.readString();
            this.title = in.readString();
        }

        /**
         * createFromParcel rebuilds one banner per call during createTypedArrayList; newArray lets
         * the framework allocate typed arrays of BannerList when it needs them.
         */
        public static final Creator<BannerList> CREATOR = new Creator<BannerList>() {
            @Override
            public BannerList createFromParcel(Parcel source) {
                return new BannerList(source);
            }

            @Override
            public BannerList[] newArray(int size) {
                return new BannerList[size];
            }
        };
    }
}
