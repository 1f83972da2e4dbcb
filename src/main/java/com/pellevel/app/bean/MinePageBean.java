/*
 * Describes the mine page in one read-only object: user fields at the top level, then three lists
 * that each feed a part of the page: banners with photo and link, a button row, and a function
 * list. Button and function items share id, name and icon, and function items add a tip and a page
 * link. The lists are handed back as stored, not copied.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * The mine page: user info, banners, button row and function list.
 */
public class MinePageBean {

    private String name;
    private int type;
    /**
     * Sex, age and the improve flag are plain ints with no meaning fixed here; unset, they read as
     * 0.
     */
    private int baby_sex;
    private int baby_age;
    private int is_improve;
    private String about;
    private List<BannerListMemberInfoBean> banner_list;
    private List<BtnListMemberInfoBean> btn_list;
    private List<FunListMemberInfoBean> fun_list;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getBaby_sex() {
        return baby_sex;
    }

    public int getBaby_age() {
        return baby_age;
    }

    public int getIs_improve() {
        return is_improve;
    }

    public String getAbout() {
        return about;
    }

    public List<BannerListMemberInfoBean> getBanner_list() {
        return banner_list;
    }

    public List<BtnListMemberInfoBean> getBtn_list() {
        return btn_list;
    }

    public List<FunListMemberInfoBean> getFun_list() {
        return fun_list;
    }

    public static class BannerListMemberInfoBean {

        private String title;
        private String photo;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getLink() {
            return link;
        }
    }

    public static class BtnListMemberInfoBean {

        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class FunListMemberInfoBean {

        private int id;
        private String name;
        private String icon;
        /**
         * The tip is extra text on a function item; button items have no such field.
         */
        private String tip;
        /**
         * Page address opened for the item, kept as a string and not checked here.
         */
        private String h5_link;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getTip() {
            return tip;
        }

        public String getH5_link() {
            return h5_link;
        }
    }
}
