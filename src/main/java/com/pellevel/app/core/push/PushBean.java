/*
 * Serializable holder for a server push payload, filled by Gson from the extra JSON. Every field
 * starts as an empty string, so keys missing from the JSON stay "" rather than null. toString is
 * used for logging.
 */
package com.pellevel.app.core.push;

import java.io.Serializable;

/**
 * 服务器推送的消息对象
 */

public class PushBean implements Serializable {
    public String url = "";
    public String title = "";
    public String push_data = "";
    public String type = "";
    public String farmId = "";
    public String warningId = "";

    @Override
    public String toString() {
        return "PushBean{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", push_data='" + push_data + '\'' +
                ", type='" + type + '\'' +
                ", farmId='" + farmId + '\'' +
                ", warningId='" + warningId + '\'' +
                '}';
    }
}
