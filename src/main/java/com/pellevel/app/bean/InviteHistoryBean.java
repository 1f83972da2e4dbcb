/*
 * Holds two read-only parts: a partner summary that can cross between Android components as a
 * Parcelable, and one page of a list whose rows mix consume and withdraw figures. The summary
 * writes and reads its five fields in one fixed order, so changing either side alone corrupts the
 * values read back. The list part carries its total, current page and last page beside the rows.
 */
package com.pellevel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Partner centre: partner info and one page of the consume/withdraw list.
 */
public class InviteHistoryBean {

    private PartnerInfoMemberInfoBean partnerInfo;
    private ConsumeListMemberInfoBean consume_list;

    public PartnerInfoMemberInfoBean getPartnerInfo() {
        return partnerInfo;
    }

    public ConsumeListMemberInfoBean getConsume_list() {
        return consume_list;
    }

    /**
     * Partner figures; passed to ApplyMoneyActivity as a Parcelable.
     */
    public static class PartnerInfoMemberInfoBean implements Parcelable {

        private String mobile;
        private String commision_total;
        private int invite_num;
        private String withdraw;
        private String leastMoney;

        public String getMobile() {
            return mobile;
        }

        public String getCommision_total() {
            return commision_total;
        }

        public int getInvite_num() {
            return invite_num;
        }

        public String getWithdraw() {
            return withdraw;
        }

        public String getLeastMoney() {
            return leastMoney;
        }

        /**
         * Returns 0, which tells Android that the parcel holds no special objects such as file
         * descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is mobile, commission total, invite count, withdraw, least money. The
            // Parcel constructor must read in exactly this order, because a Parcel stores values
            // by position, not by name.
            dest.writeString(this.mobile);
            dest.writeString(this.commision_total);
            dest.writeInt(this.invite_num);
            dest.writeString(this.withdraw);
            dest.writeString(this.leastMoney);
        }

        /**
         * This no-argument constructor leaves every field at its default: null strings and an
         * invite count of 0.
         */
        public PartnerInfoMemberInfoBean() {
        }

        /**
         * Rebuilds the bean from a parcel in the same order writeToParcel used; a string written
         * as null is read back as null.
         */
        protected PartnerInfoMemberInfoBean(Parcel in) {
            this.mobile = in.readString();
            this.commision_total = in.readString();
            this.invite_num = in.readInt();
            this.withdraw = in.readString();
            this.leastMoney = in.readString();
        }

        /**
         * Android looks up this static field by name to recreate the bean when unparcelling;
         * newArray only allocates an array of nulls of the given size.
         */
        public static final Creator<PartnerInfoMemberInfoBean> CREATOR = new Creator<PartnerInfoMemberInfoBean>() {
            @Override
            public PartnerInfoMemberInfoBean createFromParcel(Parcel source) {
                return new PartnerInfoMemberInfoBean(source);
            }

            @Override
            public PartnerInfoMemberInfoBean[] newArray(int size) {
                return new PartnerInfoMemberInfoBean[size];
            }
        };
    }

    public static class ConsumeListMemberInfoBean {

        private int total;
        private int current_page;
        private int last_page;
        private List<DataMemberInfoBean> list;

        public int getTotal() {
            return total;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public List<DataMemberInfoBean> getList() {
            return list;
        }

        public static class DataMemberInfoBean {

            /**
             * A row holds both withdraw fields and consume fields in one type, so readers must
             * pick the ones that matter for that row; any field not set stays null, or 0 for
             * status.
             */
            private String create_time;
            private String withdraw_cash;
            private int status;
            private String mobile;
            private String price;
            private String total_com;

            public String getCreate_time() {
                return create_time;
            }

            public String getWithdraw_cash() {
                return withdraw_cash;
            }

            public int getStatus() {
                return status;
            }

            public String getMobile() {
                return mobile;
            }

            public String getPrice() {
                return price;
            }

            public String getTotal_com() {
                return total_com;
            }
        }
    }
}
