/*
 * Holds the wallet screen data: the user's gold balance, the statement text and the list of
 * recharge options. Each getter returns its field unchanged. The list may be null or empty if it
 * was never filled.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * Wallet: gold balance, recharge options and the statement text.
 */
public class WalletRechangeBean {

    private UserMemberInfoBean user;
    private StatementMemberInfoBean statement;
    private List<ListMemberInfoBean> list;

    public UserMemberInfoBean getUser() {
        return user;
    }

    public StatementMemberInfoBean getStatement() {
        return statement;
    }

    public List<ListMemberInfoBean> getList() {
        return list;
    }

    public static class UserMemberInfoBean {

        private int gold;

        public int getGold() {
            return gold;
        }
    }

    public static class StatementMemberInfoBean {

        private String content;

        public String getContent() {
            return content;
        }
    }

    /**
     * One recharge option. Gold is an int but price is a String, so the price is shown as given
     * and never parsed here.
     */
    public static class ListMemberInfoBean {

        private int id;
        private int gold;
        private String price;

        public int getId() {
            return id;
        }

        public int getGold() {
            return gold;
        }

        public String getPrice() {
            return price;
        }
    }
}
