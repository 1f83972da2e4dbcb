package com.pellevel.app.bean;

/**
 * A role to pick when adding an account (icon resource and name).
 */
public class SelectUserBean {

    /**
     * iconId holds a resource id. 0 is never a valid Android resource id, so a new instance has no
     * icon.
     */
    private int iconId;
    private String name;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
