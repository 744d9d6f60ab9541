/*
 * Stand-in for the Baidu location SDK listener base class (third-party location SDK, not rebuilt).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
