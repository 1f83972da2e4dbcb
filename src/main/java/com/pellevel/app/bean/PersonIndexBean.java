/*
 * Wraps a reply with a status code and a data part holding about text, a banner list and a button
 * list. Banner items carry a title, photo and link. Button items carry an id, a name and an int
 * image field, which is the only field here with a setter.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * Reply of personIndex: banners and function buttons of the mine page.
 */
public class PersonIndexBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String about;
        private List<BannerListBean> banner_list;
        private List<BtnListBean> btn_list;

        public String getAbout() {
            return about;
        }

        public List<BannerListBean> getBanner_list() {
            return banner_list;
        }

        public List<BtnListBean> getBtn_list() {
            return btn_list;
        }

        public static class BannerListBean {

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

        public static class BtnListBean {

            private int id;
            private String name;
            /**
             * The image is an int, not an address, unlike the banner's photo string.
             */
            private int img;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getImg() {
                return img;
            }

            /**
             * Lets a caller put a value into img after the data is read, overwriting whatever it
             * held; the change lives on this item object only.
             */
            public void setImg(int img) {
                this.img = img;
            }
        }
    }
}
