/*
 * Result of the init call, holding an access token and the expires_in value that comes with it.
 */
package com.lannezo.robot.sdk.app.appbean.bind;

import com.lannezo.robot.sdk.app.appbean.base.Result;

public class InitResult extends Result {

    public String access_token;
    public Integer expires_in;

    @Override
    public String toString() {
        return "InitResult{" +
                "access_token='" + access_token + '\'' +
                ", expires_in=" + expires_in +
                '}';
    }
}
