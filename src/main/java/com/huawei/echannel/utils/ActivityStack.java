/*
 * Tracks open activities in a list owned by the host application object rather than by this class.
 * The single instance is built when the class first loads and looks that list up once by
 * reflection, so the app context must already be set by then. When the lookup fails the list stays
 * null, and adding or removing silently does nothing.
 */
package com.huawei.echannel.utils;

import android.app.Activity;

import com.huawei.echannel.utils.logging.LogUtils;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;

import java.util.List;

public class ActivityStack {
    private static ActivityStack sInstance = new ActivityStack();
    private List<Activity> activities;

    public static ActivityStack getInstance() {
        return sInstance;
    }

    private ActivityStack() {
        // Shares the activity list kept by the host App class, looked up reflectively
        try {
            this.activities = (List) Class.forName("com.huawei.echannel.App").getField("mActivitiesList").get(AppUtils.getContext());
        } catch (ClassNotFoundException e) {
            LogUtils.logStackTraceOnly("ActivityMgr", e);
        } catch (NoSuchFieldException e) {
            LogUtils.logStackTraceOnly("ActivityMgr", e);
        } catch (IllegalAccessException e) {
            LogUtils.logStackTraceOnly("ActivityMgr", e);
        }
    }

    public void addActivity(Activity activity) {
        List<Activity> list = this.activities;
        if (list != null) {
            list.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        List<Activity> list = this.activities;
        if (list != null) {
            list.remove(activity);
        }
    }
}
