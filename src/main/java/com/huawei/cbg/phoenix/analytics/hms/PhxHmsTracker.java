/*
 * Forwards tracking calls to the HMS HiAnalytics SDK, converting event maps into Bundles. Each
 * method checks isHmsSdkExist first. That check repeats a Class.forName lookup on every call and
 * logs a hint to add the dependency when the class is missing. Events and page start/end also
 * require auto-tracking, which starts off and is switched through setAutoTrackEnable. The
 * analytics instance comes from the constructor or from setAnalyticsInstance.
 */
package com.huawei.cbg.phoenix.analytics.hms;

import android.content.Context;
import android.os.Bundle;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.modules.ITrack;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * hms数据上报
 */
public class PhxHmsTracker implements ITrack {

    private static final String TAG = "PhxHmsTracker";
    private static final String AAR_NAME = "com.huawei.hms:hianalytics";
    private static final String CLASS_NAME = "com.huawei.hms.analytics.HiAnalytics";

    /**
     * Starts false, so events and page calls are dropped until setAutoTrackEnable(true) succeeds.
     */
    private boolean isAutoTrackEnabled = false;

    private HiAnalyticsInstance analyticsInstance;

    public PhxHmsTracker(Context context) {
        // 判断HMS分析SDK是否存在
        if (isHmsSdkExist()){
            // When the SDK class is absent, analyticsInstance stays null; the guards in each
            // method keep it from being used.
            analyticsInstance = HiAnalytics.getInstance(context);
        }
    }

    @Override
    public void event(String eventName, LinkedHashMap<String, String> eventMap) {
        // 判断HMS分析SDK是否集成并开启
        if (!isAutoTrackEnabled || !isHmsSdkExist()){
            return;
        }

        Bundle bundle = new Bundle();
        // Every value is put as a string, in the LinkedHashMap's insertion order.
        for (Map.Entry<String, String> entry : eventMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        // 上报事件
        analyticsInstance.onEvent(eventName, bundle);
    }

    @Override
    public void pageEnd(String pageName) {
        // 判断HMS分析SDK是否集成并开启
        if (!isAutoTrackEnabled || !isHmsSdkExist()){
            return;
        }
        analyticsInstance.pageEnd(pageName);
    }

    @Override
    public void pageStart(String pageName, String pageClassName) {
        // 判断HMS分析SDK是否集成并开启
        if (!isAutoTrackEnabled || !isHmsSdkExist()){
            return;
        }
        analyticsInstance.pageStart(pageName, pageClassName);
    }

    @Override
    public void setAutoTrackEnable(boolean enable) {
        // 判断HMS分析SDK是否集成
        if (!isHmsSdkExist()){
            return;
        }
        // The SDK is only called when the value changes, so repeating the same setting does
        // nothing.
        if (this.isAutoTrackEnabled != enable) {
            this.isAutoTrackEnabled = enable;
            analyticsInstance.setAnalyticsEnabled(enable);
        }
    }

    @Override
    public void setCrashReportEnable(boolean enable) {

    }

    @Override
    public void setUserId(String userId) {
        // Unlike event and page calls, the user id is forwarded whether or not auto-tracking is
        // on.
        if (!isHmsSdkExist()){
            return;
        }
        analyticsInstance.setUserId(userId);
    }

    /**
     * 判断是否存在HMS分析SDK
     */
    private static boolean isHmsSdkExist(){
        boolean exist = false;
        try {
            // Loading the class by name is the only presence test; an Exception such as
            // ClassNotFoundException marks the SDK as missing.
            Class.forName(CLASS_NAME);
            exist = true;
        }catch (Exception e){
            PhX.log().e(TAG, "please add " + AAR_NAME + " dependencies");
        }
        return exist;
    }


    /**
     * Replaces whatever instance the constructor obtained, including a null one.
     */
    public void setAnalyticsInstance(HiAnalyticsInstance analyticsInstance) {
        this.analyticsInstance = analyticsInstance;
    }
}
