/*
 * Holds a few strings, an int flag and a nested tip object, and carries them between Android
 * components through Parcelable. GoClassWebBean writes its own fields and then passes tips to
 * writeParcelable. TipsMemberInfoBean in turn writes a typed list of IconsMemberInfoBean. Reading
 * runs through each class's CREATOR in the same nesting. Each writeToParcel and its matching
 * Parcel constructor share a fixed field order, so a new field must go at the same position in
 * both.
 */
package com.pellevel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoClassWebBean implements Parcelable {

    private String url;
    private String mycollect;
    private String playrecord;
    private int is_vip;
    private TipsMemberInfoBean tips;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMycollect() {
        return mycollect;
    }

    public void setMycollect(String mycollect) {
        this.mycollect = mycollect;
    }

    public String getPlayrecord() {
        return playrecord;
    }

    public void setPlayrecord(String playrecord) {
        this.playrecord = playrecord;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public TipsMemberInfoBean getTips() {
        return tips;
    }

    public void setTips(TipsMemberInfoBean tips) {
        this.tips = tips;
    }


    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields, nested beans included, hold file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel holds values without names, so the Parcel constructor must read url,
        // mycollect, playrecord, is_vip and tips in exactly this order; one shifted read would put
        // one field's value into another.
        dest.writeString(this.url);
        dest.writeString(this.mycollect);
        dest.writeString(this.playrecord);
        dest.writeInt(this.is_vip);
        // A null tips is written as a null marker and comes back as null, so callers of getTips
        // must handle null; flags are passed on to the nested writeToParcel.
        dest.writeParcelable(this.tips, flags);
    }

    public GoClassWebBean() {
    }

    protected GoClassWebBean(Parcel in) {
        this.url = in.readString();
        this.mycollect = in.readString();
        this.playrecord = in.readString();
        this.is_vip = in.readInt();
        // readParcelable needs a class loader to resolve the class name stored by writeParcelable,
        // and TipsMemberInfoBean's own loader is supplied for that.
        this.tips = in.readParcelable(TipsMemberInfoBean.class.getClassLoader());
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel, for example when the
     * bean travels as an Intent extra.
     */
    public static final Creator<GoClassWebBean> CREATOR = new Creator<GoClassWebBean>() {
        @Override
        public GoClassWebBean createFromParcel(Parcel source) {
            return new GoClassWebBean(source);
        }

        @Override
        public GoClassWebBean[] newArray(int size) {
            return new GoClassWebBean[size];
        }
    };

    public static class TipsMemberInfoBean implements Parcelable {

        private String topimg;
        private String img2;
        private String img3;
        private String text1;
        private String text2;
        private String produce_id;
        private List<IconsMemberInfoBean> icons;

        public String getTopimg() {
            return topimg;
        }

        public void setTopimg(String topimg) {
            this.topimg = topimg;
        }

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }

        public String getImg3() {
            return img3;
        }

        public void setImg3(String img3) {
            this.img3 = img3;
        }

        public String getText1() {
            return text1;
        }

        public void setText1(String text1) {
            this.text1 = text1;
        }

        public String getText2() {
            return text2;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        public String getProduce_id() {
            return produce_id;
        }

        public void setProduce_id(String produce_id) {
            this.produce_id = produce_id;
        }

        public List<IconsMemberInfoBean> getIcons() {
            return icons;
        }

        public void setIcons(List<IconsMemberInfoBean> icons) {
            this.icons = icons;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.topimg);
            dest.writeString(this.img2);
            dest.writeString(this.img3);
            dest.writeString(this.text1);
            dest.writeString(this.text2);
            dest.writeString(this.produce_id);
            // writeTypedList writes the element count and then each element's own writeToParcel
            // output, without class names; a null list is written as a null marker.
            dest.writeTypedList(this.icons);
        }

        public TipsMemberInfoBean() {
        }

        protected TipsMemberInfoBean(Parcel in) {
            this.topimg = in.readString();
            this.img2 = in.readString();
            this.img3 = in.readString();
            this.text1 = in.readString();
            this.text2 = in.readString();
            this.produce_id = in.readString();
            // Reads that count and calls IconsMemberInfoBean.CREATOR once per element, so two
            // stored icons give two calls; a null list comes back as null, so null and empty stay
            // distinct.
            this.icons = in.createTypedArrayList(IconsMemberInfoBean.CREATOR);
        }

        public static final Creator<TipsMemberInfoBean> CREATOR = new Creator<TipsMemberInfoBean>() {
            @Override
            public TipsMemberInfoBean createFromParcel(Parcel source) {
                return new TipsMemberInfoBean(source);
            }

            @Override
            public TipsMemberInfoBean[] newArray(int size) {
                return new TipsMemberInfoBean[size];
            }
        };

        public static class IconsMemberInfoBean implements Parcelable {

            private String icon;
            private String text;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.icon);
                dest.writeString(this.text);
            }

            public IconsMemberInfoBean() {
            }

            protected IconsMemberInfoBean(Parcel in) {
                this.icon = in.readString();
                this.text = in.readString();
            }

            /**
             * Used by createTypedArrayList in TipsMemberInfoBean, which calls createFromParcel
             * once per stored icon.
             */
            public static final Creator<IconsMemberInfoBean> CREATOR = new Creator<IconsMemberInfoBean>() {
                @Override
                public IconsMemberInfoBean createFromParcel(Parcel source) {
                    return new IconsMemberInfoBean(source);
                }

                @Override
                public IconsMemberInfoBean[] newArray(int size) {
                    return new IconsMemberInfoBean[size];
                }
            };
        }
    }
}
