/*
 * Stores the given Context; umentEvent takes three int codes and has an empty body.
 */
package com.huawei.hwebgappstore.model.core.main;

import android.content.Context;

public class MainAcitivityCore {

	private Context context;
	public MainAcitivityCore(Context context) {
		this.context = context;
	}
	
	public void umentEvent(int modleType, int pageType, int actionType){
	}
}
