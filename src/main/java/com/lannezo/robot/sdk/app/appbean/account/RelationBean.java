/*
 * Describes one user-to-device relation entry, of the kind listed in RegResult and BindResult; the
 * image field it assigns is inherited from InfoBase.
 */
package com.lannezo.robot.sdk.app.appbean.account;

import com.lannezo.robot.sdk.app.appbean.info.bean.InfoBase;

public class RelationBean extends InfoBase {

    public Integer babyid;
    public String hardwaretype;
    public Integer hardwareid;
    public Integer userid;

    public String mobile;
    public String relation;
    public Integer role;

    public RelationBean() {
        super();
    }

    /**
     * Copies the ids, image, mobile, relation and role from a registration result, which must be
     * non-null. Role is boxed from RegResult's int, so it is never null after this constructor
     * runs.
     */
    public RelationBean(RegResult result) {
        babyid = result.babyid;
        userid = result.userid;
        image = result.image;
        hardwareid = result.hardwareid;
        mobile = result.mobile;
        relation = result.relation;
        role = result.role;
    }

    @Override
    public String toString() {
        return "RelationBean{" +
                "babyid=" + babyid +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", hardwareid=" + hardwareid +
                ", image=" + image +
                ", mobile=" + mobile +
                ", relation=" + relation +
                ", role=" + role +
                '}';
    }
}
