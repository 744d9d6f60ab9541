/*
 * Static entry point for an analytics SDK. init stores the Context in Config and starts
 * StatManager. startWithAppKey applies identifiers to Config, applies Environment and initializes
 * Reporter once, so it needs a prior successful init to do anything. The event methods wrap their
 * arguments in an EventData and hand it to EventDispatcher only while Reporter is ready and the
 * closed flag is clear. onExit and startWithAppKey set and clear that flag here and in
 * StatManager.sdkClosed together.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.hwa.config.SdkConfig;
import com.huawei.it.hwa.report.Config;
import com.huawei.it.hwa.report.Environment;
import com.huawei.it.hwa.report.Reporter;
import com.huawei.it.hwa.util.Logger;
import com.huawei.it.hwa.data.EventData;

import java.util.Map;

/**
 * HWA
 */
public class HwaService {

    /**
     * 是否关闭
     */
    private static boolean sdkClosed = false;

    /**
     * SDK初始化
     *
     * @param context Context
     */
    public static void init(Context context) {
        // A null context returns before Config is touched, so a later startWithAppKey finds no
        // stored context and skips all of its setup.
        if (context == null) {
            Logger.error("HwaSDK init fail, context is null!");
            return;
        }
        Config.getInstance().init(context);
        StatManager.getInstance().start();
    }

    /**
     * 用户手动调用以完成统计数据发送任务, 初始化SDK
     *
     * @param appKey     service generated appKey
     * @param lesseeId   service generated lesseeId
     * @param deviceId   DeviceId
     * @param extendData 扩展数据
     */
    public static void startWithAppKey(String appKey, String lesseeId, String deviceId, String extendData) {
        // Both flags are cleared before the context check, so events reopen even if the rest of
        // the method does nothing; with all-null arguments only the Environment and Reporter steps
        // can run.
        StatManager.sdkClosed = false;
        sdkClosed = false;
        try {
            Context context = Config.getInstance().getContext();
            if (context != null) {
                // Empty strings, "0" and the stored value itself leave appKey unchanged; e.g.
                // stored "abc" with "0" passed keeps "abc".
                if (!TextUtils.isEmpty(appKey) && !"0".equals(appKey)
                        && !Config.getInstance().getAppKey().equals(appKey)) {
                    Config.getInstance().setAppKey(appKey);
                }
                // Unlike appKey and deviceId, an empty lesseeId is stored; only null is skipped.
                if (lesseeId != null && !Config.getInstance().getLesseeId().equals(lesseeId)) {
                    Config.getInstance().setLesseeId(lesseeId);
                }
                if (!TextUtils.isEmpty(deviceId)
                        && !Config.getInstance().getDeviceId().equals(deviceId)) {
                    Config.getInstance().setDeviceId(deviceId);
                }
                // Runs after the Config fields are updated and before Reporter init, so the
                // environment is applied once the new identifiers are in place.
                Environment.getInstance().apply();

                // Reporter is initialized only on the first call that reaches here; on later calls
                // the extendData passed is not used.
                if (!Reporter.isReady()) {
                    Reporter.getInstance().init(extendData);
                }
            }
        } catch (Exception e) {
            // Any exception from the Config, Environment or Reporter calls ends the method here,
            // so steps after the failing one are skipped.
            Logger.error("startWithAppKey error!!!");
        }
    }

    /**
     * 开启或者关闭调试输出
     *
     * @param debugEnable 是否开启调试输出
     */
    public static void setDebugOn(boolean debugEnable) {
        SdkConfig.debugOn = debugEnable;
    }

    /**
     * 返回当前SDK 版本
     *
     * @return version
     */
    public static String currentVersion() {
        return "18.12.11.1";
    }

    /**
     * 标记当前是否使用生产环境
     *
     * @param isProduct ture/false
     */
    public static void setEnvironment(Boolean isProduct) {
        Environment.getInstance().setEnvironment(isProduct);
    }

    /**
     * 设置当前用户的用户标识登录ID
     *
     * @param msisdn mobile NO
     */
    public static void updateUserID(String msisdn) {
        try {
            // Stays true from onExit until the next startWithAppKey, so IDs sent in between are
            // dropped, not queued.
            if (sdkClosed) {
                Logger.info("set userId fail,HWA SDK has not init");
                return;
            }
            // Empty and "0" values are ignored, matching the appKey rule in startWithAppKey.
            if (!TextUtils.isEmpty(msisdn) && !"0".equals(msisdn)) {
                if (Config.getInstance().getContext() == null) return;
                String storedUserId = Config.getInstance().getUserId();
                if (!storedUserId.equals(msisdn)) {
                    Logger.info("StatService into sendUserId");
                    Config.getInstance().setUserId(msisdn);
                    // Before Reporter is ready, only Config is changed and StatManager is not
                    // refreshed.
                    if (Reporter.isReady())
                        StatManager.getInstance().refresh();
                }
            }
        } catch (Exception e) {
            Logger.error("sendUserId err!");
        }

    }

    /**
     * 设置新的lesseeId
     *
     * @param lesseeId ID
     */
    public static void updateLesseeID(String lesseeId) {
        if (sdkClosed) {
            Logger.info("set lesseeId fail,HWA SDK has not init");
            return;
        }
        // Null is ignored but an empty string passes and replaces the stored lesseeId.
        if (lesseeId == null) return;
        if (Config.getInstance().getContext() == null) return;
        String storedLesseeId = Config.getInstance().getLesseeId();
        if (!storedLesseeId.equals(lesseeId)) {
            Config.getInstance().setLesseeId(lesseeId);
            if (Reporter.isReady())
                StatManager.getInstance().refresh();
        }
    }

    /**
     * 关闭SDK，之后的事件不再记录
     */
    public static void onExit() {
        try {
            // Setting both flags only when not already closed makes repeated calls harmless.
            if (!sdkClosed) {
                sdkClosed = true;
                StatManager.sdkClosed = true;
            }
        } catch (Exception e) {
            Logger.error("onExit");
        }
    }

    /**
     * click事件统计
     *
     * @param context    Context
     * @param eventID    事件ID
     * @param attributes 附带的属性键值对
     */
    public static void onEvent(Context context, String eventID, Map<String, String> attributes) {
        // Events failing this guard are logged and dropped; nothing is buffered for replay after
        // startWithAppKey.
        if (context == null || !Reporter.isReady() || sdkClosed) {
            Logger.info("HwaSDK\u672a\u521d\u59cb\u6210\u529f\uff1aevnetID>>" + eventID);
            return;
        }
        Logger.info("onEvent:eventID>>" + eventID);
        EventData eventData = new EventData();
        eventData.context = context;
        eventData.eventId = eventID;
        // The type string set here is the only field telling these four context-based methods
        // apart.
        eventData.type = "event";
        eventData.attributes = attributes;

        EventDispatcher.getInstance().dispatch(eventData);

    }

    /**
     * 根据事件时长统计
     *
     * @param context    Context
     * @param eventID    事件ID
     * @param duration   持续时长
     * @param attributes 附带的属性键值对
     */
    public static void onEventDuration(Context context, String eventID, long duration, Map<String, String> attributes) {
        // Duration is not range-checked here, so zero or negative values are dispatched as given.
        if (context == null || !Reporter.isReady() || sdkClosed) {
            Logger.info("HwaSDK\u672a\u521d\u59cb\u6210\u529f\uff1aevnetID>>" + eventID);
            return;
        }
        Logger.info("onEvent:eventID>>" + eventID);
        EventData eventData = new EventData();
        eventData.context = context;
        eventData.eventId = eventID;
        eventData.type = "event_duration";
        eventData.attributes = attributes;
        eventData.duration = duration;

        EventDispatcher.getInstance().dispatch(eventData);
    }


    /**
     * 标记事件开始
     *
     * @param context    Context
     * @param eventID    事件ID
     * @param attributes 附带的属性键值对
     */
    public static void onEventStart(Context context, String eventID, Map<String, String> attributes) {
        if (context == null || !Reporter.isReady() || sdkClosed) {
            Logger.info("HwaSDK\u672a\u521d\u59cb\u6210\u529f\uff1aevnetID>>" + eventID);
            return;
        }

        Logger.info("onEvent:eventID>>" + eventID);
        EventData eventData = new EventData();
        eventData.context = context;
        eventData.eventId = eventID;
        // "event_start" and "event_end" are built identically apart from type; each call
        // dispatches one EventData.
        eventData.type = "event_start";
        eventData.attributes = attributes;

        EventDispatcher.getInstance().dispatch(eventData);
    }

    /**
     * 标记事件结束
     *
     * @param context    Context
     * @param eventID    事件ID
     * @param attributes 附带的属性键值对
     */
    public static void onEventEnd(Context context, String eventID, Map<String, String> attributes) {
        if (context == null || !Reporter.isReady() || sdkClosed) {
            Logger.info("HwaSDK\u672a\u521d\u59cb\u6210\u529f\uff1aevnetID>>" + eventID);
            return;
        }

        Logger.info("onEvent:eventID>>" + eventID);
        EventData eventData = new EventData();
        eventData.context = context;
        eventData.eventId = eventID;
        eventData.type = "event_end";
        eventData.attributes = attributes;

        EventDispatcher.getInstance().dispatch(eventData);
    }

    /**
     * 记录H5页面的事件
     *
     * @param eventID     事件ID
     * @param attributes  事件属性键值对
     * @param packageName 应用包名
     * @param extra       附带数据
     */
    public static void onH5Event(String eventID, Map<String, String> attributes, String packageName, String extra) {
        // No context is required for H5 events; EventData.context stays unset and packageName and
        // extra are carried instead.
        if (!Reporter.isReady() || sdkClosed) {
            Logger.info("HwaSDK\u672a\u521d\u59cb\u6210\u529f\uff1aevnetID>>" + eventID);
            return;
        }

        // Runs only after the readiness guard, so a missing eventID or packageName is reported
        // only once the SDK is started.
        if (TextUtils.isEmpty(eventID) || TextUtils.isEmpty(packageName)) {
            Logger.info("eventID\u548cpackageName\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }
        Logger.info("onEvent:eventID>>" + eventID);
        EventData eventData = new EventData();
        eventData.eventId = eventID;
        eventData.type = "event";
        eventData.attributes = attributes;
        eventData.packageName = packageName;
        eventData.extra = extra;

        EventDispatcher.getInstance().dispatch(eventData);
    }
}
