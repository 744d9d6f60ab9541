package com.huawei.it.hwa.android.mobstat;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.hwa.report.Reporter;
import com.huawei.it.hwa.report.Config;
import com.huawei.it.hwa.util.ContextUtil;
import com.huawei.it.hwa.util.Logger;
import com.huawei.it.hwa.util.ReflectUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 统计类（已弃用），各方法转发到 HwaService。
 */
public class StatService {
    /**
     * 是否关闭
     */
    private static boolean sdkClosed = false;

    /**
     * SDK初始化
     *
     * @param context 系统上下文
     * @deprecated
     */
    @Deprecated
    public static void setOn(Context context, int channelId) {
        HwaService.init(context);
    }

    /**
     * 用户手动调用以完成统计数据发送任务, 初始化SDK
     *
     * @param appKey         service generated appKey
     * @param lesseeId       service generated lesseeId
     * @param deviceId       DeviceId
     * @param extendData     扩展数据
     * @deprecated
     */
    @Deprecated
    public static void startWithAppKey(String appKey, String lesseeId, String deviceId, String extendData) {
        // This class keeps its own closed flag, separate from HwaService's. Calling
        // HwaService.startWithAppKey directly does not clear it, so wrappers here stay silent
        // until this method or setCloseSdk(false) runs.
        sdkClosed = false;
        HwaService.startWithAppKey(appKey, lesseeId, deviceId, extendData);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在所有Activity的onResume()函数中调用
     *
     * @param context 系统上下文
     * @deprecated
     */
    @Deprecated
    public static void onResume(Context context) {
        onResume(context, "", false);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在所有Activity的onResume()函数中调用
     *
     * @param context Context
     * @deprecated
     */
    @Deprecated
    public static void onResume(Context context, boolean isResume) {
        onResume(context, "", isResume);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在所有Activity的onResume()函数中调用
     *
     * @param context    系统上下文
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onResume(Context context, String extendData, boolean isResume) {
        // A page view is recorded as an event start with an empty eventID and no "obj" value.
        onEventStart(context, "", null, null, null, extendData, isResume);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在所有android.app.Fragment的onResume()函数中调用
     *
     * @param fragment android.app.Fragment
     * @deprecated
     */
    @Deprecated
    public static void onResume(Fragment fragment) {
        // A null fragment throws here. A detached fragment yields a null activity, which the
        // Context overload drops.
        onResume(fragment.getActivity(), null, false);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在所有android.app.Fragment的onResume()函数中调用
     *
     * @param fragment android.app.Fragment
     * @deprecated
     */
    @Deprecated
    public static void onResume(Fragment fragment, boolean isResume) {
        onResume(fragment.getActivity(), null, isResume);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在所有android.app.Fragment的onResume()函数中调用
     *
     * @param fragment   android.app.Fragment
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onResume(Fragment fragment, String extendData, boolean isResume) {
        onResume(fragment.getActivity(), extendData, isResume);
    }

    /**
     * 主动调用标记<br>
     * 3种类型同步使用，获取到Context再调用统一方法<br>
     * 建议推荐在所有android.app.Fragment || android.Activity的onResume()函数中调用
     *
     * @param obj Activity || Fragment || Context
     * @deprecated
     */
    @Deprecated
    public static void onResume(Object obj, String extendData, boolean isResume) {
        if (sdkClosed || obj == null) return;
        // This overload is chosen only when the argument's static type is not Context; a
        // Context-typed argument goes to the Context overload and skips this check. Here the event
        // is skipped and logged when ReflectUtil reports no onResume for obj's class.
        if (!ReflectUtil.isMethodDeclared(obj.getClass(), "onResume")) {
            Logger.error("onResume(Context context)\u4e0d\u5728Activity.onResume()\u4e2d\u88ab\u8c03\u7528||" + "onResume(Context context)is not called in Activity.onResume().");
            return;
        }
        // A null result from ContextUtil drops the event without logging.
        Context context = ContextUtil.getContext(obj);
        if (context != null) onEventStart(context, "", null, null, null, extendData, isResume);
    }

    /**
     * 主动调用标记<br>
     * 3种类型同步使用，获取到Context再调用统一方法<br>
     * 建议推荐在所有android.app.Fragment || android.Activity的onResume()函数中调用
     *
     * @param obj Activity || Fragment || Context
     * @deprecated
     */
    @Deprecated
    public static void onResume(Object obj, boolean isResume) {
        onResume(obj, null, isResume);
    }

    /**
     * 主动调用标记<br>
     * 3种类型同步使用，获取到Context再调用统一方法<br>
     * 建议推荐在所有android.app.Fragment || android.Activity的onResume()函数中调用
     *
     * @param obj Activity || Fragment || Context
     * @deprecated
     */
    @Deprecated
    public static void onResume(Object obj) {
        onResume(obj, null, true);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在Activity的onPause()函数中调用
     *
     * @param context 系统上下文
     * @deprecated
     */
    @Deprecated
    public static void onPause(Context context) {
        onPause(context, false);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在Activity的onPause()函数中调用
     *
     * @param context 系统上下文
     * @deprecated
     */
    @Deprecated
    public static void onPause(Context context, boolean isPause) {
        onPause(context, "", isPause);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在Activity的onPause()函数中调用
     *
     * @param context    系统上下文
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onPause(Context context, String extendData, boolean isPause) {
        onEventEnd(context, "", null, null, null, extendData, isPause);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在android.app.Fragment的onPause()函数中调用
     *
     * @param fragment android.app.Fragment
     * @deprecated
     */
    @Deprecated
    public static void onPause(Fragment fragment) {
        onPause(fragment.getActivity(), null, true);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在android.app.Fragment的onPause()函数中调用
     *
     * @param fragment android.app.Fragment
     * @deprecated
     */
    @Deprecated
    public static void onPause(Fragment fragment, boolean isPause) {
        onPause(fragment.getActivity(), null, isPause);
    }

    /**
     * 主动调用标记<br>
     * 建议推荐在android.app.Fragment的onPause()函数中调用
     *
     * @param fragment   android.app.Fragment
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onPause(Fragment fragment, String extendData, boolean isPause) {
        onPause(fragment.getActivity(), extendData, isPause);
    }

    /**
     * 主动调用标记<br>
     * 3种类型同步使用，获取到Context再调用统一方法<br>
     * 建议推荐在所有android.app.Fragment || android.Activity的onPause()函数中调用
     *
     * @param obj Activity || Fragment || Context
     * @deprecated
     */
    @Deprecated
    public static void onPause(Object obj) {
        onPause(obj, null, true);
    }

    /**
     * 主动调用标记<br>
     * 3种类型同步使用，获取到Context再调用统一方法<br>
     * 建议推荐在所有android.app.Fragment || android.Activity的onPause()函数中调用
     *
     * @param obj Activity || Fragment || Context
     * @deprecated
     */
    @Deprecated
    public static void onPause(Object obj, boolean isPause) {
        onPause(obj, null, isPause);
    }

    /**
     * 主动调用标记<br>
     * 3种类型同步使用，获取到Context再调用统一方法<br>
     * 建议推荐在所有android.app.Fragment || android.Activity的onPause()函数中调用
     *
     * @param obj Activity || Fragment || Context
     * @deprecated
     */
    @Deprecated
    public static void onPause(Object obj, String extendData, boolean isPause) {
        try {
            if (sdkClosed || obj == null) return;
            // Same check as onResume, but inside a try block, so failures are logged instead of
            // thrown.
            if (!ReflectUtil.isMethodDeclared(obj.getClass(), "onPause")) {
                Logger.error("android.app.Fragment onPause(Context context)\u4e0d\u5728android.app.Fragment.onPause()\u4e2d\u88ab\u8c03\u7528||" + "onPause(Context context)is not called in android.app.Fragment.onPause().");
                return;
            }
            Context context = ContextUtil.getContext(obj);
            if (context != null) onEventEnd(context, "", null, null, null, extendData, isPause);

        } catch (Exception e) {
            Logger.error("onPause err!!!");
        }

    }

    /**
     * click事件统计
     *
     * @param context 系统上下文
     * @param eventId 事件ID
     * @param name    事件name
     */
    @Deprecated
    public static void onEvent(Context context, String eventId, String name, boolean unusedFlag) {
        onEvent(context, eventId, "", name, "", 0, "", false);
    }

    /**
     * click事件统计
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param name       事件name
     * @param extendData 扩展数据（json string）
     */
    @Deprecated
    public static void onEvent(Context context, String eventId, String name, String extendData, boolean unusedFlag) {
        onEvent(context, eventId, "", name, "", 0, extendData, unusedFlag);
    }

    /**
     * click事件统计
     *
     * @param context           系统上下文
     * @param eventId           事件ID
     * @param name              事件name
     */
    @Deprecated
    public static void onEvent(Context context, String eventId, String name, int duration, boolean unusedFlag) {
        onEvent(context, eventId, "", name, "", duration, "", false);
    }

    /**
     * click事件统计
     *
     * @param context           系统上下文
     * @param eventId           事件ID
     * @param name              事件name
     * @param extendData        扩展数据（json string）
     */
    @Deprecated
    public static void onEvent(Context context, String eventId, String name, int duration, String extendData, boolean unusedFlag) {
        onEvent(context, eventId, "", name, "", duration, extendData, false);
    }

    /**
     * click事件统计
     *
     * @param context           系统上下文
     * @param eventId           事件ID
     * @param name              事件name
     */
    @Deprecated
    public static void onEvent(Context context, String eventId, String action, String name, String extraInfo, int duration, boolean unusedFlag) {
        onEvent(context, eventId, action, name, extraInfo, duration, "", false);
    }

    /**
     * click事件统计
     *
     * @param context           系统上下文
     * @param eventId           事件ID
     * @param name              事件name
     * @param extendData        扩展数据（json string|"{}"/""）
     */
    @Deprecated
    public static void onEvent(Context context, String eventId, String action, String name, String extraInfo, int duration, String extendData) {
        onEvent(context, eventId, action, name, extraInfo, duration, extendData, false);
    }

    /**
     * click事件统计
     *
     * @param fragment   android.app.Fragment
     * @param eventId    事件ID
     * @param name       事件name
     * @param extendData 扩展数据（json string）
     * @deprecated
     */
    @Deprecated
    public static void onEvent(Fragment fragment, String eventId, String name, String extendData, boolean unusedFlag) {
        // The third argument is passed in the name slot, so it is stored under "obj".
        onEvent(fragment.getActivity(), eventId, null, name, null, 1, extendData, unusedFlag);
    }

    /**
     * click事件统计
     *
     * @param fragment          android.app.Fragment
     * @param eventId           事件ID
     * @param name              事件name
     * @param extendData        扩展数据（json string）
     * @deprecated
     */
    @Deprecated
    public static void onEvent(Fragment fragment, String eventId, String action, String name, String extraInfo, int duration, String extendData, boolean unusedFlag) {
        onEvent(fragment.getActivity(), eventId, null, name, null, 1, extendData, unusedFlag);
    }

    /**
     * click事件统计
     *
     * @param context           系统上下文
     * @param eventId           事件ID
     * @param name              事件name
     * @param extendData        扩展数据（json string|"{}"/""）
     */
    @Deprecated
    public static void onEvent(Context context, String eventId, String action, String name, String extraInfo, int duration, String extendData, boolean unusedFlag) {
        // There is no null check on context here; HwaService.onEvent drops the event when context
        // is null.
        if (sdkClosed) return;
        Map<String, String> attr = parseExtendData(extendData);
        // "obj" is put after parsing, so a JSON key named "obj" is overwritten, even with null.
        attr.put("obj", name);
        HwaService.onEvent(context, eventId, attr);
    }

    /**
     * 标记页面开始
     *
     * @param context  系统上下文
     * @param page     标记页面名称
     * @deprecated
     */
    @Deprecated
    public static void onPageStart(Context context, String page, boolean isResume) {
        onPageStart(context, page, "", isResume);
    }

    /**
     * 标记页面开始
     *
     * @param context    系统上下文
     * @param page       标记页面名称
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static synchronized void onPageStart(Context context, String page, String extendData, boolean isResume) {
        // Page starts are event starts with an empty eventID and the page name under "obj".
        // synchronized locks StatService.class, and no other method here takes that lock.
        onEventStart(context, "", null, page, null, extendData, isResume);
    }

    /**
     * 标记事件开始
     *
     * @param context 系统上下文
     * @param eventId 事件ID
     * @deprecated
     */
    @Deprecated
    public static void onEventStart(Context context, String eventId, String name) {
        // The third argument becomes "obj"; no JSON is passed.
        onEventStart(context, eventId, name, null);
    }

    /**
     * 标记事件开始
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventStart(Context context, String eventId, String name, String extendData) {
        // Arguments shift by position on the way down: the third argument becomes "obj" and the
        // fourth is parsed as JSON. Example: onEventStart(ctx, "p", "n", "{\"k\":\"v\"}") records
        // eventId "p" with attributes {k=v, obj=n}.
        onEventStart(context, eventId, null, name, null, extendData);
    }

    /**
     * 标记事件开始
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventStart(Context context, String eventId, String name, String extendData, boolean isResume) {
        // As with the four-string overload, the third argument ends up under "obj" and the fourth
        // is parsed as JSON.
        onEventStart(context, eventId, null, name, null, extendData, isResume);
    }

    /**
     * 标记事件开始
     *
     * @param context 系统上下文
     * @param eventId 事件ID
     * @deprecated
     */
    @Deprecated
    public static void onEventStart(Context context, String eventId, String action, String name, String extraInfo) {
        // The JSON slot receives null here, so the attributes hold only "obj", taken from the
        // fourth argument.
        onEventStart(context, eventId, action, name, extraInfo, null);
    }

    /**
     * 标记事件开始
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventStart(Context context, String eventId, String action, String name, String extraInfo, String extendData) {
        onEventStart(context, eventId, action, name, extraInfo, extendData, true);
    }

    /**
     * 标记事件开始
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param name       事件name
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventStart(Context context, String eventId, String action, String name, String extraInfo, String extendData, boolean isResume) {
        try {
            // Any exception is swallowed with no log.
            if (sdkClosed || context == null) return;
            Map<String, String> attr = parseExtendData(extendData);
            attr.put("obj", name);
            HwaService.onEventStart(context, eventId, attr);
        } catch (Exception e) {
        }
    }

    /**
     * 标记页面结束
     *
     * @param context 系统上下文
     * @param page    标记页面名称
     * @deprecated
     */
    @Deprecated
    public static void onPageEnd(Context context, String page, boolean isPause) {
        onPageEnd(context, page, null, isPause);
    }

    /**
     * 标记页面结束
     *
     * @param context    系统上下文
     * @param page       标记页面名称
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onPageEnd(Context context, String page, String extendData, boolean isPause) {
        // Page ends mirror page starts: empty eventID, page name under "obj".
        onEventEnd(context, "", null, page, null, extendData, isPause);
    }

    /**
     * 标记事件结束
     *
     * @param context 系统上下文
     * @param eventId 事件ID
     * @deprecated
     */
    @Deprecated
    public static void onEventEnd(Context context, String eventId, String name) {
        onEventEnd(context, eventId, name, null);
    }

    /**
     * 标记事件结束
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventEnd(Context context, String eventId, String name, String extendData) {
        // The third argument becomes "obj" and the fourth is parsed as JSON, mirroring
        // onEventStart.
        onEventEnd(context, eventId, null, name, null, extendData);
    }

    /**
     * 标记事件结束
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventEnd(Context context, String eventId, String name, String extendData, boolean isPause) {
        onEventEnd(context, eventId, null, name, null, extendData, isPause);
    }

    /**
     * 标记事件结束
     *
     * @param context 系统上下文
     * @param eventId 事件ID
     * @deprecated
     */
    @Deprecated
    public static void onEventEnd(Context context, String eventId, String action, String name, String extraInfo) {
        // The JSON slot receives null, so only "obj" from the fourth argument is recorded.
        onEventEnd(context, eventId, action, name, extraInfo, null);
    }

    /**
     * 标记事件结束
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventEnd(Context context, String eventId, String action, String name, String extraInfo, String extendData) {
        onEventEnd(context, eventId, action, name, extraInfo, extendData, true);
    }

    /**
     * 标记事件结束
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param name       事件name
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventEnd(Context context, String eventId, String action, String name, String extraInfo, String extendData, boolean isPause) {
        try {
            if (sdkClosed || context == null) return;
            Map<String, String> attr = parseExtendData(extendData);
            attr.put("obj", name);
            HwaService.onEventEnd(context, eventId, attr);
        } catch (Exception e) {
        }
    }

    /**
     * 根据事件时长统计
     *
     * @param context  系统上下文
     * @param eventId  事件ID
     * @param duration 持续时长
     * @deprecated
     */
    @Deprecated
    public static void onEventDuration(Context context, String eventId, String name, long duration) {
        onEventDuration(context, eventId, name, duration, null);
    }

    /**
     * 根据事件时长统计
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param duration   持续时长
     * @param extendData 可扩展参数json(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventDuration(Context context, String eventId, String name, long duration, String extendData) {
        // name ends up under "obj" and extendData is parsed as JSON. Example: onEventDuration(ctx,
        // "load", "home", 120) records eventId "load", duration 120, attributes {obj=home}.
        onEventDuration(context, eventId, null, name, null, duration, extendData);
    }

    /**
     * 根据事件时长统计
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param duration   持续时长
     * @param extendData 可扩展参数json(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventDuration(Context context, String eventId, String name, long duration, String extendData, boolean unusedFlag) {
        onEventDuration(context, eventId, null, name, null, duration, extendData, unusedFlag);
    }

    /**
     * 根据事件时长统计
     *
     * @param context  系统上下文
     * @param eventId  事件ID
     * @param duration 持续时长
     * @deprecated
     */
    @Deprecated
    public static void onEventDuration(Context context, String eventId, String action, String name, String extraInfo, long duration) {
        // No JSON is passed, so the attributes hold only "obj", taken from the fourth argument.
        onEventDuration(context, eventId, action, name, extraInfo, duration, null);
    }

    /**
     * 根据事件时长统计
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param duration   持续时长
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventDuration(Context context, String eventId, String action, String name, String extraInfo, long duration, String extendData) {
        onEventDuration(context, eventId, action, name, extraInfo, duration, extendData, true);
    }

    /**
     * 根据事件时长统计，事件ID为空或时长不大于0时不记录
     *
     * @param context    系统上下文
     * @param eventId    事件ID
     * @param name       事件name
     * @param duration   持续时长
     * @param extendData 可扩展参数(json字符串)
     * @deprecated
     */
    @Deprecated
    public static void onEventDuration(Context context, String eventId, String action, String name, String extraInfo, long duration, String extendData, boolean unusedFlag) {
        try {
            // Duration events are dropped when the id is null or empty or the duration is 0 or
            // less. HwaService.onEventDuration itself has no such filter.
            if (sdkClosed || context == null || eventId == null || eventId.equals("") || duration <= 0)
                return;
            Map<String, String> attr = parseExtendData(extendData);
            attr.put("obj", name);
            HwaService.onEventDuration(context, eventId, duration, attr);
        } catch (Exception e) {
        }
    }

    /**
     * 开启或者关闭调试输出
     *
     * @param debug true || false
     */
    @Deprecated
    public static void setDebugOn(boolean debug) {
        HwaService.setDebugOn(debug);
    }

    /**
     * The body is empty; calling it changes nothing.
     */
    @Deprecated
    public static void setSendStrategy(Enum strategy) {
    }

    @Deprecated
    public static void setSendLogStrategy(Enum strategy, int type, boolean info) {
    }

    /**
     * 设置当前用户的用户标识登录ID
     *
     * @param context 系统上下文
     * @param msisdn  - 使用登录用户的登录id
     * @deprecated
     */
    @Deprecated
    public static void sendUserId(Context context, String msisdn) {
        HwaService.updateUserID(msisdn);
    }

    /**
     * 设置新的lesseeId
     *
     * @param lesseeId       lesseeId
     * @deprecated
     */
    @Deprecated
    public static void updateLesseeId(String lesseeId) {
        HwaService.updateLesseeID(lesseeId);
    }

    /**
     * DeviceId更新时调用
     *
     * @param context   系统上下文
     * @param deviceId  - 更新的DeviceId
     * @deprecated
     */
    @Deprecated
    public static void sendDeviceID(Context context, String deviceId) {
        if (sdkClosed) {
            Logger.info("set deviceId fail,HWA SDK has not init");
            return;
        }

        // Null, empty or "0" device ids are ignored.
        if (context == null || deviceId == null || "".equals(deviceId) || "0".equals(deviceId))
            return;

        // Unlike the HwaService setters, this initialises Config from the given context when none
        // is set, so a device id can be stored before init.
        if (Config.getInstance().getContext() == null)
            Config.getInstance().init(context);

        try {
            String storedDeviceId = Config.getInstance().getDeviceId();
            if (!storedDeviceId.equals(deviceId)) {
                Config.getInstance().setDeviceId(deviceId);
                // A refresh happens only once the Reporter is ready; before that the new id is
                // just stored.
                if (Reporter.isReady()) {
                    StatManager.getInstance().refresh();
                }
            }
        } catch (Exception e) {
            Logger.error("StatService getDeviceId:" + e.toString());
        }

    }

    @Deprecated
    public static void setLogSenderDelayed(int bagSize) {
    }

    @Deprecated
    public static void setAppKey(String appKey) {
    }

    @Deprecated
    public static void setOnlyWifi(boolean onlyWifi) {
    }

    @Deprecated
    public static void setSendEnvironment(int environment) {
        // Any nonzero value selects production; only 0 selects the other environment.
        if (environment != 0) {
            HwaService.setEnvironment(true);
        } else {
            HwaService.setEnvironment(false);
        }
    }

    @Deprecated
    public static void setCloseSdk(boolean close) {
        sdkClosed = close;
        if (close) {
            HwaService.onExit();
        } else {
            // Passing nulls reopens the SDK but keeps the stored appKey, lesseeId and deviceId.
            // Null extendData is used only if the Reporter is not yet ready.
            HwaService.startWithAppKey(null, null, null, null);
        }
    }

    /**
     * 关闭SDK，之后的事件不再记录
     *
     * @param context Context对象。
     */
    @Deprecated
    public static void onExit(Context context) {
        // Closes both layers. Reopen with startWithAppKey or setCloseSdk(false).
        sdkClosed = true;
        HwaService.onExit();
    }

    /**
     * Always returns null and records nothing.
     */
    @Deprecated
    public static String onPerformStart(Context context, Enum resp, String payName, String applyName, String exinfo2, boolean extra) {
        return null;
    }

    @Deprecated
    public static void onPerformEnd(Context context, Enum resp, String payName, String applyName, String extra, String msg, boolean exinfo2) {
    }

    @Deprecated
    public static void sendHttpOkData(Context context, String price, String resp, long type, String exinfo2, boolean extra) {
    }

    @Deprecated
    public static void sendHttpFailData(Context context, String price, String address, int type, String exinfo2, boolean extra) {
    }

    @Deprecated
    public static void sendHttpRequestData(String price, long longs) {
    }

    @Deprecated
    public static void sendHttpResponseData(Context context, String price, String method, Objects extra, boolean exinfo2) {
    }

    @Deprecated
    public static void sendHttpResponseData(Context context, String price, String method, Map<String, List<String>> extra, boolean exinfo2) {
    }

    @Deprecated
    public static void sendHttpData(Context context, String price, String method, Long extra, long type, int typenum, Long typelong, int typenum2, boolean exinfo2) {
    }

    @Deprecated
    public static void onHttpPerformStart(String price, String address, String extra, long type) {
    }

    @Deprecated
    public static void onHttpPerformEnd(Context context, String price, String resp, int type, long longs, float type2, String applyName, boolean exinfo) {
    }

    // 将扩展数据的json解析为键值对，解析失败时原文放在"erroJson"下
    private static Map<String, String> parseExtendData(String extendData) {
        // Always returns a new, non-null, mutable map, so callers can add "obj" without checks.
        Map<String, String> attr = new HashMap<String, String>();
        // A null or empty string gives an empty map.
        if (!TextUtils.isEmpty(extendData)) {
            try {
                JSONObject json = new JSONObject(extendData);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Values are stored as their string form: a number 1 becomes "1" and a nested
                    // object becomes its JSON text.
                    String value = json.get(key).toString();
                    attr.put(key, value);
                }
            } catch (Exception e) {
                Logger.error("parse extend data json erro:" + e.toString());
                // A malformed string fails in the JSONObject constructor before any key is added,
                // so the map holds only "erroJson". Example: "abc" gives {erroJson=abc}.
                attr.put("erroJson", extendData);
            }
        }
        return attr;
    }
}
