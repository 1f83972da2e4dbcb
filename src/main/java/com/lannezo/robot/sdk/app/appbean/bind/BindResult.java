/*
 * Result of a bind call, carrying the device serial, token, ids and relation list.
 */
package com.lannezo.robot.sdk.app.appbean.bind;

import com.lannezo.robot.sdk.app.appbean.account.RelationBean;
import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.util.List;

public class BindResult extends Result {

    public String sn;
    /**
     * A primitive int, so an unset hardwareid reads as 0, while babyid and role stay null when
     * unset.
     */
    public int hardwareid;
    public String token;
    public Integer babyid;
    public Integer role;
    public String groupid;
    public String mobile;
    public List<RelationBean> relations;

    @Override
    public String toString() {
        // Prints the size of relations, or null for a null list, instead of its entries.
        return "BindResult{" +
                "hardwareid=" + hardwareid +
                "babyid=" + babyid +
                "groupid=" + groupid +
                "mobile=" + mobile +
                "role=" + role +
                ", relations=" + (relations == null ? null : relations.size()) +
                '}';

    }
}
