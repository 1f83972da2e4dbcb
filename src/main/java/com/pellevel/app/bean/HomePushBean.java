/*
 * Carries a show flag and a list of push items, each with a type, an ad id, a title, content, a
 * picture and a link.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * Push messages scrolled on the home page.
 */
public class HomePushBean {

    /**
     * The flag is read as an int; if it is never set it is 0.
     */
    private int is_show;
    private List<PushMsgMemberInfoBean> pushMsg;

    public int getIs_show() {
        return is_show;
    }

    public List<PushMsgMemberInfoBean> getPushMsg() {
        return pushMsg;
    }

    public static class PushMsgMemberInfoBean {

        /**
         * The type is a plain int whose values have no meaning fixed in this class; readers decide
         * what each value selects.
         */
        private int type;
        private int adv_id;
        private String title;
        private String content;
        private String image;
        private String link;

        public int getType() {
            return type;
        }

        public int getAdv_id() {
            return adv_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
