// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, not served): how the download notification looks.
package com.allenliu.versionchecklib.v2.builder;

public class NotificationBuilder {
    private int icon;

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public int getIcon() {
        return icon;
    }
}
