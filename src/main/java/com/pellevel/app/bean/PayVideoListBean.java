/*
 * Describes one paid video album as a read-only tree: a price string, a description part, an ad
 * part with a show flag, share texts, a user part with one status, and the list of videos. Each
 * video item carries an id, title, cover, link and a try-view flag. That flag is the only field
 * here with a setter, so a caller can change it after the data is read.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * A paid video album: description, price, ad, share card, user state and its videos.
 */
public class PayVideoListBean {

    /**
     * The price is a string, kept as given with no number parsing here.
     */
    private String price;
    private AlbumDesMemberInfoBean album_des;
    private AdvertMemberInfoBean advert;
    private ShareMemberInfoBean share;
    private UserMemberInfoBean user;
    private List<VideoListMemberInfoBean> video_list;

    public String getPrice() {
        return price;
    }

    public AlbumDesMemberInfoBean getAlbum_des() {
        return album_des;
    }

    public AdvertMemberInfoBean getAdvert() {
        return advert;
    }

    public ShareMemberInfoBean getShare() {
        return share;
    }

    public UserMemberInfoBean getUser() {
        return user;
    }

    public List<VideoListMemberInfoBean> getVideo_list() {
        return video_list;
    }

    public static class AlbumDesMemberInfoBean {

        private String title;
        private String num;
        private String h5_link;

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getH5_link() {
            return h5_link;
        }
    }

    public static class AdvertMemberInfoBean {

        /**
         * Show flag for the ad; the image, link and title sit beside it whether or not it is set.
         */
        private int is_show;
        private String adv_img;
        private String adv_link;
        private String adv_title;

        public int getIs_show() {
            return is_show;
        }

        public String getAdv_img() {
            return adv_img;
        }

        public String getAdv_link() {
            return adv_link;
        }

        public String getAdv_title() {
            return adv_title;
        }
    }

    public static class ShareMemberInfoBean {

        private String title;
        private String des;
        private String cover;

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getCover() {
            return cover;
        }
    }

    public static class UserMemberInfoBean {

        /**
         * The user part holds only this status int, which is 0 when unset.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }

    public static class VideoListMemberInfoBean {

        private int id;
        private String title;
        private String cover;
        private String video_link;
        private int is_try_view;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getVideo_link() {
            return video_link;
        }

        public int getIs_try_view() {
            return is_try_view;
        }

        /**
         * Changes the flag in place on the item, so every holder of the same list sees the new
         * value.
         */
        public void setIs_try_view(int is_try_view) {
            this.is_try_view = is_try_view;
        }
    }
}
