/*
 * Holds one sound category tab: its numeric id plus a display name and a tag name, read through
 * getters only.
 */
package com.pellevel.app.core.soundplay.bean;

/**
 * A sound category tab.
 */
public class SoundLabelBean {

    private int category_id;
    private String display_name;
    private String tag_name;

    public int getCategory_id() {
        return category_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getTag_name() {
        return tag_name;
    }
}
