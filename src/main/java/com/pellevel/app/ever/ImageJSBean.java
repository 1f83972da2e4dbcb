package com.pellevel.app.ever;

/**
 * Picture (a base64 data URL) sent back to the web page as JSON.
 */
public class ImageJSBean {

    /**
     * The field name is the JSON key the page receives.
     */
    private String image;

    public ImageJSBean(String image) {
        this.image = image;
    }
}
