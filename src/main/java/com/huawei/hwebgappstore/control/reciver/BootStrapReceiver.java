/*
 * On any broadcast it receives, posts two UpdateUIEvent objects on the default EventBus, type 6
 * then type 7, each with the update flag false, but only while a network is connected. Any
 * exception is logged rather than escaping onReceive.
 */
package com.huawei.hwebgappstore.control.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hwebgappstore.model.UpdateUIEvent;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;

import org.greenrobot.eventbus.EventBus;

/**
 * This receiver is a Boot receiver
 * 
 */
public class BootStrapReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!NetworkUtils2.isNetworkConnected(context)) {
                return;
            }
            UpdateUIEvent event = new UpdateUIEvent();
            event.setTypeId(6);
            event.setBUpdate(false);
            EventBus.getDefault().post(event);

            // A fresh event is built for the second post, so a subscriber still holding the first
            // one keeps seeing type 6.
            event = new UpdateUIEvent();
            event.setTypeId(7);
            event.setBUpdate(false);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }

    }
}
