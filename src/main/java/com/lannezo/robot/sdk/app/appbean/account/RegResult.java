/*
 * Holds the fields returned by a registration-style account call; it extends Result, so it can be
 * the typed result of a Response, and RelationBean can copy its ids and profile fields.
 */
package com.lannezo.robot.sdk.app.appbean.account;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class RegResult extends Result implements Serializable {

    public String relation;
    public List<RelationBean> relations;

    public Integer userid;
    public String token;
    public Integer babyid;
    public Integer hardwareid;
    public String hardwaretype;

    /**
     * A primitive int, unlike the Integer ids above, so an unset role reads as 0 rather than null;
     * RelationBean's constructor boxes it into its Integer role.
     */
    public int role;
    public String groupid;
    public String image;
    public String mobile;

    @Override
    public String toString() {
        return "RegResult{" +
                "userid=" + userid +
                ", token='" + token + '\'' +
                ", babyid=" + babyid +
                ", hardwareid=" + hardwareid +
                ", hardwaretype=" + hardwaretype +
                ", role=" + role +
                ", groupid='" + groupid + '\'' +
                ", image='" + image + '\'' +
                ", mobile='" + mobile + '\'' +
                ", relation='" + relation + '\'' +
                ", relations=" + relations +
                '}';
    }
}
