/*
 * Request body carrying a feature string, a filter word, an image string and a hand-detection
 * switch, all marked @Expose for Gson.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.google.gson.annotations.Expose;

public class CartoonRequest {
    public static final Integer DETECTHAND_USE_HAND = 1;
    public static final Integer DETECTHAND_OFF = 0;

    @Expose
    private String fea;
    @Expose
    private String filterword;
    @Expose
    private String image;
    /**
     * Boxed so it can stay null; the class defines DETECTHAND_USE_HAND (1) and DETECTHAND_OFF (0)
     * for it, and Gson leaves a null out of its output unless serializeNulls is enabled.
     */
    @Expose
    private Integer detecthand;

    public String getFea() {
        return fea;
    }

    public void setFea(String fea) {
        this.fea = fea;
    }

    public String getFilterword() {
        return filterword;
    }

    public void setFilterword(String filterword) {
        this.filterword = filterword;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getDetecthand() {
        return detecthand;
    }

    public void setDetecthand(Integer detecthand) {
        this.detecthand = detecthand;
    }
}
