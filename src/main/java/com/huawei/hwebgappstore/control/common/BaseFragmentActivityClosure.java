/*
 * Thread that reads the presenter's data off the UI thread and sends it to the activity's
 * UiHandler; activity must be set before start.
 */
package com.huawei.hwebgappstore.control.common;

import android.os.Message;

class BaseFragmentActivityClosure extends Thread {
    BaseFragmentActivity activity;

    @Override
    public void run() {
        Message msg = new Message();
        msg.obj = activity.presenter.getData();
        activity.uiHandler.sendMessage(msg);
    }
}
