/*
 * Builds the envelope for one server call. The constructor stamps a request id, version,
 * timestamp, channel id and version code. Callers then attach device details with setTelInfo, and
 * the action name and payload with setAction.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;

import java.io.Serializable;
import java.util.UUID;

public class Request  implements Serializable {
    public String channel = "BANDUBAO_OPEN";
    public String channelid;//渠道ID
    public String action;
    public String requestid;//请求ID：uuid+系统时间戳
    public String reqversion;
    public Long timestamp;
    public ChannelData channeldata;
    public ActionData actiondata;
    // 上传版本号
    public Integer versioncode;

    public Request(String reqversion) {

        // The 36-character UUID string is followed directly by the millisecond clock, with no
        // separator.
        requestid=UUID.randomUUID().toString()+System.currentTimeMillis();
        this.reqversion=reqversion;
        // This is a second clock read, so timestamp can differ slightly from the millisecond
        // suffix in requestid.
        timestamp=System.currentTimeMillis();
        // Both values come from CoreHolder settings, so the settings and their context must be set
        // up before any Request is constructed.
        channelid= CoreHolder.getSettings().getChannelId();
        versioncode=AppUtils2.getVersionCode(CoreHolder.getSettings().getContext());
    }

    public void setTelInfo(ChannelData info) {
        this.channeldata=info;
    }

    public void setAction(String action, ActionData info) {
            this.action=action;
            this.actiondata=info;
    }

    public void setChannel(String channel) {
        this.channel=channel;
    }

    @Override
    public String toString() {
        return "Request{" +
                "channel='" + channel + '\'' +
                ", channelid='" + channelid + '\'' +
                ", action='" + action + '\'' +
                ", requestid='" + requestid + '\'' +
                ", reqversion='" + reqversion + '\'' +
                ", timestamp=" + timestamp +
                ", channeldata=" + channeldata +
                ", actiondata=" + actiondata +
                ", versioncode=" + versioncode +
                '}';
    }
}
