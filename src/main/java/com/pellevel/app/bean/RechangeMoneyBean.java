/*
 * Holds the payment details returned when an order is created, and lets them pass between Android
 * components as a Parcel. The outer bean carries one user record, a statement string and a list of
 * goods records. Each of the three types writes its fields in writeToParcel and reads them back in
 * its protected Parcel constructor, which Android reaches through the static CREATOR. The outer
 * writeToParcel hands the user bean to writeParcelable and each goods bean to writeList, so every
 * nested type must also keep its own write and read orders in step.
 */
package com.pellevel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取支付信息-创建订单 返回数据
 * 为充值和购买会员服务
 */
public class RechangeMoneyBean implements Parcelable {

    /**
     * Parcelled with writeParcelable, which records the class name ahead of the fields, so a null
     * user is written as null and read back as null.
     */
    private UserInfoMemberInfoBean user_info;
    private String statement;
    /**
     * The getter and setter pass this list by reference, so a caller that changes the returned
     * list changes this bean too.
     */
    private List<GoodsInfoMemberInfoBean> goods_info;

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

    public List<GoodsInfoMemberInfoBean> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(List<GoodsInfoMemberInfoBean> goods_info) {
        this.goods_info = goods_info;
    }

    @Override
    public int describeContents() {
        // Zero means none of the parcelled contents is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: the constructor reads user_info, then statement, then
        // goods_info. Swapping two lines on only one side makes every later read take the wrong
        // bytes.
        dest.writeParcelable(this.user_info, flags);
        dest.writeString(this.statement);
        // writeList sends each element through writeValue, which for a Parcelable records its
        // class name and then calls that bean's writeToParcel.
        dest.writeList(this.goods_info);
    }

    /**
     * Leaves every field null until the setters run.
     */
    public RechangeMoneyBean() {
    }

    protected RechangeMoneyBean(Parcel in) {
        // The user bean's class loader is passed so that readParcelable can resolve the class name
        // that writeParcelable stored.
        this.user_info = in.readParcelable(UserInfoMemberInfoBean.class.getClassLoader());
        this.statement = in.readString();
        // A fresh ArrayList is created because readList only appends into an existing list, so
        // goods_info is never null after unparcelling.
        this.goods_info = new ArrayList<GoodsInfoMemberInfoBean>();
        in.readList(this.goods_info, GoodsInfoMemberInfoBean.class.getClassLoader());
    }

    /**
     * Android finds this static field by its name. createFromParcel hands the parcel to the
     * protected constructor, and newArray is used when an array of these beans is unparcelled.
     */
    public static final Creator<RechangeMoneyBean> CREATOR = new Creator<RechangeMoneyBean>() {
        @Override
        public RechangeMoneyBean createFromParcel(Parcel source) {
            return new RechangeMoneyBean(source);
        }

        @Override
        public RechangeMoneyBean[] newArray(int size) {
            return new RechangeMoneyBean[size];
        }
    };

    /**
     * 购买详细列表
     */
    public static class GoodsInfoMemberInfoBean implements Parcelable {

        private int id;
        private String produce_id;
        private String produce_name;
        private String default_price;
        private String ios_price;
        private String org_price;
        private int type;
        private String desp;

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

        public String getDefault_price() {
            return default_price;
        }

        public void setDefault_price(String default_price) {
            this.default_price = default_price;
        }

        public String getIos_price() {
            return ios_price;
        }

        public void setIos_price(String ios_price) {
            this.ios_price = ios_price;
        }

        public String getOrg_price() {
            return org_price;
        }

        public void setOrg_price(String org_price) {
            this.org_price = org_price;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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
            // Eight values in the order id, produce_id, produce_name, default_price, ios_price,
            // org_price, type, desp. The constructor below reads the same types in this order, so
            // a field added on one side must go at the same position on the other.
            dest.writeInt(this.id);
            dest.writeString(this.produce_id);
            dest.writeString(this.produce_name);
            dest.writeString(this.default_price);
            dest.writeString(this.ios_price);
            dest.writeString(this.org_price);
            dest.writeInt(this.type);
            dest.writeString(this.desp);
        }

        public GoodsInfoMemberInfoBean() {
        }

        /**
         * Reached through CREATOR when readList in the outer bean finds this class name for a
         * goods element.
         */
        protected GoodsInfoMemberInfoBean(Parcel in) {
            this.id = in.readInt();
            this.produce_id = in.readString();
            this.produce_name = in.readString();
            this.default_price = in.readString();
            this.ios_price = in.readString();
            this.org_price = in.readString();
            this.type = in.readInt();
            this.desp = in.readString();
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
     * 购买者数据
     */
    public static class UserInfoMemberInfoBean implements Parcelable {

        private int u_id;
        private String mobile;
        private int avatar_type;
        private int type;
        private String vipmsg;
        /**
         * Declared and written last, after vipmsg, so it takes the sixth slot in this bean's
         * parcel data.
         */
        private int is_expire;

        public int getIs_expire() {
            return is_expire;
        }

        public void setIs_expire(int is_expire) {
            this.is_expire = is_expire;
        }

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

        public String getVipmsg() {
            return vipmsg;
        }

        public void setVipmsg(String vipmsg) {
            this.vipmsg = vipmsg;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six values: u_id, mobile, avatar_type, type, vipmsg, is_expire. The constructor
            // reads them back in that exact order.
            dest.writeInt(this.u_id);
            dest.writeString(this.mobile);
            dest.writeInt(this.avatar_type);
            dest.writeInt(this.type);
            dest.writeString(this.vipmsg);
            dest.writeInt(this.is_expire);
        }

        public UserInfoMemberInfoBean() {
        }

        /**
         * Called through CREATOR when the outer bean's readParcelable rebuilds user_info.
         */
        protected UserInfoMemberInfoBean(Parcel in) {
            this.u_id = in.readInt();
            this.mobile = in.readString();
            this.avatar_type = in.readInt();
            this.type = in.readInt();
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
}
