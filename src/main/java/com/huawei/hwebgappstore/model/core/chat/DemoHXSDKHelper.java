package com.huawei.hwebgappstore.model.core.chat;

/**
 * <p>
 * DESCRIPTION:Demo helper class
 * </p>
 */
public class DemoHXSDKHelper {

    /**
     * Holds one listener at a time; setting a new one replaces the old, and it may be null until
     * set.
     */
    private onReceiveMessage retMsgListener;

    /**
     * <p>DESCRIPTION: get receive message listener </p>
     *
     * @return Interface object
     */
    public onReceiveMessage getRetMsgListener() {
        return retMsgListener;
    }

    /**
     * <p>DESCRIPTION: set receive message listener </p>
     *
     * @param retMsgListener Interface object
     */
    public void setRetMsgListener(onReceiveMessage retMsgListener) {
        this.retMsgListener = retMsgListener;
    }

}
