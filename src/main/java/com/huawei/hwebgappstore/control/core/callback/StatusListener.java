/*
 * Declares start and stop callbacks for reporting a status change.
 */
package com.huawei.hwebgappstore.control.core.callback;

/**
 * 
 * [状态监听] 
 * 
 */
public interface StatusListener {
	void onStart();
	void onStop();
}
