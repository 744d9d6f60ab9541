/*
 * Stand-in for the Baidu location SDK listener (third-party location SDK, not rebuilt).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
