/*
 * Holds the order page of a video album in three nested parts: the album, the buyer, and the text
 * of the pay button. Each getter returns its field unchanged. A part that is never filled stays
 * null, and its int fields read as 0.
 */
package com.pellevel.app.bean;

/**
 * Order page of a video album: the album, the buyer's account and the pay button text.
 */
public class VideoOrderDetailBean {

    private AlbumInfoMemberInfoBean albumInfo;
    private UserMemberInfoBean user;
    private ButtonMemberInfoBean button;

    public AlbumInfoMemberInfoBean getAlbumInfo() {
        return albumInfo;
    }

    public UserMemberInfoBean getUser() {
        return user;
    }

    public ButtonMemberInfoBean getButton() {
        return button;
    }

    public static class AlbumInfoMemberInfoBean {

        private String title;
        private String des;
        private String cover;
        /**
         * Gold is a whole number, so any split into smaller units happens outside this class.
         */
        private int gold;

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
    }

    /**
     * Buyer part: the account string plus two int values that this class leaves uninterpreted.
     */
    public static class UserMemberInfoBean {

        private String account;
        private int can_buy;
        private int poor;

        public String getAccount() {
            return account;
        }

        public int getCan_buy() {
            return can_buy;
        }

        public int getPoor() {
            return poor;
        }
    }

    /**
     * Holds only the text of the pay button.
     */
    public static class ButtonMemberInfoBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
