/*
 * Holds the one set of LogNodes that every record is sent to, plus the LogParam that decides
 * level, trace-stack and line-building behavior. Until init succeeds, the set holds only a
 * LogcatNode and level checks fall back to INFO. init swaps in the configured nodes once,
 * initializes them and then writes a header block. LogImplWrapper queries the level and flags
 * before calling println, which uses the same lock as init.
 */
package com.huawei.appgallery.log.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;
import com.huawei.appgallery.log.nodes.LogcatNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 日志输出管理类
 *
 */
public class LogImpl {
    private static final String TAG = "LogImpl";

    private static final LogImpl INSTANCE = new LogImpl();

    private final List<LogNode> mLogNodes = new ArrayList<>();
    private final Object mLogNodesLock = new Object();
    private LogParam mLogParam;
    private boolean mIsInitialized = false;

    private LogImpl() {
        // 初始化时添加默认节点
        mLogNodes.add(new LogcatNode());
    }

    public static LogImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 日志打印初始化
     *
     * @param context 上下文
     * @param param   初始化参数
     */
    public void init(Context context, LogParam param) {
        // Null input fails before any state changes, so a later call with valid arguments can
        // still initialize.
        if (context == null || param == null) {
            throw new NullPointerException("context or param must not be null.");
        }

        // Only the first successful call takes effect; later calls keep the first param and nodes.
        if (mIsInitialized) {
            return;
        }

        // Set before the nodes are swapped, so level checks use the configured level from here on.
        mLogParam = param;

        synchronized (mLogNodesLock) {
            // Drops the default LogcatNode, so with an empty node list later println calls reach
            // no node; addAll copies the references, so nodes added to the param's list afterwards
            // are not used.
            mLogNodes.clear();
            mLogNodes.addAll(param.getLogNodeList());
            for (LogNode node : mLogNodes) {
                // Each node is initialized while the lock is held, so a concurrent println waits
                // until every init call returns.
                node.init(context, param);
            }
        }

        mIsInitialized = true;

        // 初始化前的日志只有默认的Logcat节点打印
        logHead(context);
    }

    /**
     * 该等级日志是否可输出
     *
     * @param level 日志等级
     * @return true，可以输出；false，不输出
     */
    boolean isLoggable(int level) {
        // 还未初始化前，等级不低于4（INFO）才输出
        return mLogParam != null ? level >= mLogParam.getLevel() : level >= 4;
    }

    /**
     * 是否需要在头消息输出打印时的堆栈信息
     *
     * @return true，在头消息后输出堆栈信息；false，不输出（默认）。
     */
    boolean isTraceStack() {
        // This and isIsBuildLogLine are both false before init, so until then no stack trace is
        // appended and LogImplWrapper passes a null line to the nodes.
        return mLogParam != null && mLogParam.isTraceStack();
    }

    /**
     * 是否构建日志行
     *
     * @return {@code true}，{@link LogNode#println(String, int, String, String, Throwable)}
     * 首个参数为构建好的日志行；{@code false}，首个参数为{@code null}。未初始化时为{@code false}。
     */
    boolean isIsBuildLogLine() {
        return mLogParam != null && mLogParam.isBuildLogLine();
    }

    /**
     * 输出Log
     *
     * @param line     日志的头（不包括Tag,Message,Throwable）
     * @param priority Log等级
     * @param tag      Log tag
     * @param msg      主要信息
     * @param tr       异常信息
     */
    public void println(String line, int priority, String tag, String msg, Throwable tr) {
        // Nodes are called in list order on the caller's thread; a slow node delays the others
        // unless it queues its own work.
        synchronized (mLogNodesLock) {
            for (LogNode logNode : mLogNodes) {
                logNode.println(line, priority, tag, msg, tr);
            }
        }
    }

    /**
     * 输出信息头
     *
     * @param context 上下文
     */
    private void logHead(Context context) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

        String packageName = "== Package: " + context.getPackageName() + "\n";
        String versionName = "== Version: " + getPackageVersion(context) + "\n";
        String processName = "== Process: " + getProcess(context) + "\n";
        String dateText = "== Time: " + formatter.format(System.currentTimeMillis()) + "\n";

        String head = "\n" + "==================================================" + "\n" + packageName + versionName + processName + dateText + "==================================================" + "\n";

        // Calls println directly and skips isLoggable, so the header reaches every node whatever
        // level is configured; it is passed as both line and msg, with an empty tag.
        println(head, 4, "", head, null);
    }

    /**
     * {@code versionCode} : {@code versionName}
     *
     * @param context context
     * @return 版本信息
     */
    private static String getPackageVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Every failure path here logs to logcat and returns an empty string, so that header row
        // is left blank rather than failing init.
        if (packageManager == null) {
            Log.e(TAG, "Failed to get instance of PackageManager.");
            return "";
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) {
                Log.e(TAG, "Failed to read Package-Info(versionName and versionCode).");
                return "";
            }

            // Example: versionCode 12 with a null versionName gives "12 : ".
            return String.valueOf(packageInfo.versionCode) + " : " + (packageInfo.versionName == null ? "" : packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "An error occurred while read Package-Info(versionName and versionCode).", e);
        }

        return "";
    }

    /**
     * {@code pid} : {@code processName}
     *
     * @param context context
     * @return 进程信息
     */
    private static String getProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            Log.e(TAG, "Failed to get instance of ActivityManager.");
            return "";
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            // Looks for the entry whose pid matches this process, skipping entries with an empty
            // name; pid 1234 named main gives "1234 : main".
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.pid == pid && !TextUtils.isEmpty(processInfo.processName)) {
                    return String.valueOf(pid) + " : " + processInfo.processName;
                }
            }
        }

        Log.e(TAG, "Failed to get the current process name.");
        return "";
    }
}
