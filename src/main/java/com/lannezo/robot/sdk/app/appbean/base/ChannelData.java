/*
 * Plain holder for device and client details, which Request sends as channeldata through
 * setTelInfo.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import java.io.Serializable;

public class ChannelData implements Serializable {
    public String brand;
    public String model;
    public String os;
    public String osversion;
    public String imei;
    public String imsi;

    public String name;

    public String sn;

    public String sdktype;
}
