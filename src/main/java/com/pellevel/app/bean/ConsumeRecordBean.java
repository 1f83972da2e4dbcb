/*
 * Carries one page of order records. The current and last page numbers say where this page sits,
 * and the nested item type holds each order's name, price, order number, creation time and pay
 * status. Only getters exist, so a caller can read the page and its items but cannot change them
 * through this class.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * One page of consume records (orders).
 */
public class ConsumeRecordBean {

    private int current_page;
    private int last_page;
    private List<ListMemberInfoBean> list;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<ListMemberInfoBean> getList() {
        return list;
    }

    public static class ListMemberInfoBean {

        private String name;
        private String price;
        private String order_num;
        private String created_time;
        private int pay_status;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getCreated_time() {
            return created_time;
        }

        public int getPay_status() {
            return pay_status;
        }
    }
}
