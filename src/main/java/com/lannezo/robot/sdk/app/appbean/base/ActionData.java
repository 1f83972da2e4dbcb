/*
 * Abstract base for the action payload that Request carries, holding the token.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import java.io.Serializable;

public abstract class ActionData implements Serializable {

	public String token;

}
