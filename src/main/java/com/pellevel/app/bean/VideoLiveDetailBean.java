/*
 * Holds the response for a live video page in three parts: the video itself, its share card and
 * its advert. Each part is a nested class whose fields are read only through getters, and each
 * getter returns its field unchanged. Nothing here sets a value, so any part that is never filled
 * stays null.
 */
package com.pellevel.app.bean;

/**
 * A live video with its ad and share card.
 */
public class VideoLiveDetailBean {

    private VideoMemberInfoBean video;
    private ShareMemberInfoBean share;
    private AdMemberInfoBean advert;

    public VideoMemberInfoBean getVideo() {
        return video;
    }

    public ShareMemberInfoBean getShare() {
        return share;
    }

    public AdMemberInfoBean getAdvert() {
        return advert;
    }

    /**
     * Video part. Int fields default to 0 and string fields to null when they are never set, so a
     * caller cannot tell a real 0 from an absent one.
     */
    public static class VideoMemberInfoBean {

        private int type;
        private int is_start;
        private int remaining_time;
        private int current_points;
        private String title;
        private String cover;
        private String video_link;

        public int getType() {
            return type;
        }

        public int getIs_start() {
            return is_start;
        }

        public int getRemaining_time() {
            return remaining_time;
        }

        public int getCurrent_points() {
            return current_points;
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
    }

    /**
     * Share card part: the title, description and cover image for sharing.
     */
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

    /**
     * Advert part. is_show is an int rather than a boolean, so the caller decides which values
     * mean the advert is shown.
     */
    public static class AdMemberInfoBean {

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
}
