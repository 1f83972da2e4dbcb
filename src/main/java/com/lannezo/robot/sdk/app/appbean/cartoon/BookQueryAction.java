/*
 * Queries by name with match and encrypt flags plus a feature version string; toString prints all
 * four fields on one line.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class BookQueryAction extends BaseActionData {
	public String name; 
	public boolean match; 
	public boolean encrypt; 
	public String feaversion;
	
	@Override
	public String toString() {
		return "BookQueryAction{" +
				"name='" + name + '\'' +
				", match=" + match +
				", encrypt=" + encrypt +
				", feaversion='" + feaversion + '\'' +
				'}';
	}
}
