/*
 * Empty marker base that bounds Response's type parameter T.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import java.io.Serializable;

public abstract class Result implements Serializable {

}
