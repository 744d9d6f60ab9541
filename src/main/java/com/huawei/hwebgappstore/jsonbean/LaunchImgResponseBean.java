/*
 * Carries two launch image strings, launchimg and launchimg568, through plain accessors, with no
 * logic that chooses between them.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;

public class LaunchImgResponseBean implements Serializable{
	private String launchimg;

	private String launchimg568;

	public String getLaunchimg() {
		return launchimg;
	}

	public void setLaunchimg(String launchimg) {
		this.launchimg = launchimg;
	}

	public String getLaunchimg568() {
		return launchimg568;
	}

	public void setLaunchimg568(String launchimg568) {
		this.launchimg568 = launchimg568;
	}
	
	
}
