/*
 * Runs work on one shared background thread or on the main thread, optionally blocking the caller
 * until it finishes, and looks up the current process name once. Blocking calls wrap the work in a
 * FutureTask and wait in getTaskResult, which turns a task failure into the unchecked
 * UIThreadExecutionException and a cancellation or interrupt into null, so a null result can also
 * mean the task never finished.
 */
package com.huawei.cbg.phoenix.util.thread;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.cbg.phoenix.PhX;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 简单线程使用工具类
 */
public class PxThreadUtils {
    private static final String TAG = "PxThreadUtils";

    /**
     * Bound to the main looper; it posts work to the main thread and, through its looper,
     * identifies that thread in isInUiThread.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 后台线程池
     */
    private static Executor sBackgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * 当前应用进程名称
     */
    private static String sCurrentProcessName;

    /**
     * 构造函数
     */
    private PxThreadUtils() {
    }

    /**
     * 执行异步调用
     *
     * @param callable 异步调用
     */
    public static <T> T executeOnBackground(Callable<T> callable) {

        // The single-thread executor runs tasks one at a time in submission order; calling this
        // from a task already on that thread would wait on a task queued behind itself.
        FutureTask<T> future = new FutureTask<>(callable);

        sBackgroundExecutor.execute(future);

        return getTaskResult(future);
    }

    /**
     * 调用运行在UI线程上
     *
     * @param <T>      返回数据类型
     * @param callable 调用实现
     */
    public static <T> T executeOnUiThread(Callable<T> callable) {
        // On the main thread the callable runs inline, since posting it and waiting would block
        // the looper that has to run it.
        if (isInUiThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                PhX.log().e(TAG, e.getMessage());
                throw new UIThreadExecutionException(e);
            }
        } else {
            FutureTask<T> future = new FutureTask<>(callable);
            mMainHandler.post(future);

            return getTaskResult(future);
        }
    }

    /**
     * 获取当前进程名称
     *
     * @param context 上下文
     * @return 进程名称
     */
    public static synchronized String getCurrentProcessName(Context context) {
        // "" is stored before the lookup, so when no list or no match is found the empty name is
        // cached and later calls return it without retrying.
        if (sCurrentProcessName != null) {
            return sCurrentProcessName;
        }

        sCurrentProcessName = "";

        // 进程ID
        int processId = android.os.Process.myPid();

        // 获取当前所有运行的进程
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses returns null for an empty list, which, like no match, gives "".
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return sCurrentProcessName;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == processId) {
                sCurrentProcessName = processInfo.processName;
                break;
            }
        }

        return sCurrentProcessName;
    }

    private static <T> T getTaskResult(FutureTask<T> future) {
        T taskResult = null;

        // 等待任务完成
        while (true) {
            try {
                // Each path out of the loop body breaks, returns or throws, so get() runs once; an
                // ExecutionException carries the task's own exception and is rethrown wrapped even
                // for background tasks.
                taskResult = future.get();

                break;
            } catch (ExecutionException e) {
                PhX.log().e(TAG, e.getMessage());
                throw new UIThreadExecutionException(e);
            } catch (InterruptedException e) {
                PhX.log().e(TAG, e.getMessage());
                // The interrupt is kept and the wait ends without a result, as for a cancelled
                // task.
                Thread.currentThread().interrupt();
                return null;
            } catch (CancellationException e) {
                PhX.log().e(TAG, e.getMessage());
                return null;
            }
        }

        return taskResult;
    }

    /**
     * 当前线程是否为UI线程
     *
     * @return 是否是UI线程
     */
    public static boolean isInUiThread() {
        // A thread with no looper gets null from Looper.myLooper(), so it never counts as the UI
        // thread.
        return (mMainHandler.getLooper() == Looper.myLooper());
    }

    /**
     * 提交一个任务到后台线程池
     *
     * @param task 任务描述
     */
    public static void postOnBackground(Runnable task) {
        sBackgroundExecutor.execute(task);
    }

    /**
     * 执行Runnable在主线程上
     *
     * @param runnable 需要执行的实现
     */
    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, false);
    }

    /**
     * 执行Runnable在主线程上
     *
     * @param runnable                    需要执行的实现
     * @param shouldWaitTaskFinishedEnter 等待执行后返回
     */
    public static void runOnUiThread(Runnable runnable, boolean shouldWaitTaskFinishedEnter) {
        if (isInUiThread()) {
            runnable.run();
        } else {
            FutureTask<Void> futureTask = new FutureTask<>(runnable, null);
            mMainHandler.post(futureTask);

            // Without waiting, an exception from the runnable stays inside the FutureTask and is
            // never reported; with waiting, getTaskResult rethrows it wrapped.
            if (shouldWaitTaskFinishedEnter) {
                getTaskResult(futureTask);
            }
        }
    }

    /**
     * 安静睡眠
     *
     * @param timeoutInMillis 睡眠时间
     */
    public static void sleepSilently(long timeoutInMillis) {
        try {
            Thread.sleep(timeoutInMillis);
        } catch (InterruptedException e) {
            PhX.log().e(TAG, e.getMessage());
            // Restoring the flag lets callers still see the interrupt; the sleep itself ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    static class UIThreadExecutionException extends RuntimeException {
        public UIThreadExecutionException(Exception exception) {
            // Unchecked, so callers of the blocking methods need not declare checked exceptions.
            super(exception);
        }
    }
}
