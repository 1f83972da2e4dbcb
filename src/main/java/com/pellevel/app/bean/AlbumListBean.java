/*
 * Read-only holder for one category's albums. Each album gives an id, title, cover address and
 * play count; the id and play count are long, so they can exceed the int range.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * Sound albums of one category.
 */
public class AlbumListBean {

    private List<AlbumsMemberInfoBean> albums;

    public List<AlbumsMemberInfoBean> getAlbums() {
        return albums;
    }

    public static class AlbumsMemberInfoBean {

        private long id;
        private String album_title;
        private String cover_url;
        private long play_count;

        public long getId() {
            return id;
        }

        public String getAlbum_title() {
            return album_title;
        }

        public String getCover_url() {
            return cover_url;
        }

        public long getPlay_count() {
            return play_count;
        }
    }
}
