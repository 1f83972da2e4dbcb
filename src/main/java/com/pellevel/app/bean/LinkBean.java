package com.pellevel.app.bean;

/**
 * A web link (the shop address).
 */
public class LinkBean {

    /**
     * This is the only field. It stays null until filled, so check it before opening.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
