/*
 * Holds a list of video albums, each with an id, title, description, cover, price in gold, free
 * and paid flags, and two counts kept as strings.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * One page of paid video albums.
 */
public class PayVideoBean {

    private List<ListMemberInfoBean> list;

    public List<ListMemberInfoBean> getList() {
        return list;
    }

    public static class ListMemberInfoBean {

        private int id;
        private String title;
        private String des;
        private String cover;
        /**
         * Gold is an int price, while the counts below are strings.
         */
        private int gold;
        /**
         * The free and paid flags are separate ints, so an item can carry any mix of them; unset,
         * both read as 0.
         */
        private int is_free;
        private int has_pay;
        private String num;
        private String salenum;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getCover() {
            return cover;
        }

        public int getGold() {
            return gold;
        }

        public int getIs_free() {
            return is_free;
        }

        public int getHas_pay() {
            return has_pay;
        }

        public String getNum() {
            return num;
        }

        public String getSalenum() {
            return salenum;
        }
    }
}
