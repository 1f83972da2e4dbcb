/*
 * Common action payload with device, user, baby and group ids, inherited by BindAction and
 * InitAction; initAllId fills most of them from the current settings.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import com.lannezo.robot.sdk.phone.core.CoreHolder;

import java.io.Serializable;

public class BaseActionData extends ActionData implements Serializable {

	/**
	 * 机器硬件型号
	 */
	public String hardwaretype;
	/**
	 * userid
	 */
	public Integer userid;
	/**
	 * hardwareid
	 */
	public Integer hardwareid;
	/**
	 * 宝宝id
	 */
	public Integer babyid;
	public String groupid;

	/**
	 * Reads each value from CoreHolder.getSettings(), so those settings must be ready before this
	 * is called. Hardwareid is not assigned here and keeps its current value.
	 */
	public void initAllId() {
		this.hardwaretype = CoreHolder.getSettings().getHardwareType();

		this.userid = CoreHolder.getSettings().getUserId();
		this.babyid = CoreHolder.getSettings().getBabyId();
		this.groupid =CoreHolder.getSettings().getGroupId();
	}

	@Override
	public String toString() {
		return "BaseActionData{" +
				"hardwaretype='" + hardwaretype + '\'' +
				", userid=" + userid +
				", hardwareid=" + hardwareid +
				", babyid=" + babyid +
				'}';
	}
}
