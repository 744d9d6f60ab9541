/*
 * Click listener that ignores taps arriving within 500 ms of the last accepted one; because time
 * starts at 0, the first tap always passes.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.view.View;

import com.huawei.hwebgappstore.common.BaseClickListener;

public abstract class ShoppingBaseClickListener extends BaseClickListener{

	private long time;
	
	@Override
	public void onClick(View v) {
		if(System.currentTimeMillis() - time >= 500){
			time = System.currentTimeMillis();
			super.onClick(v);
		}
		
	}
}
