/*
 * Keeps one process-wide manager that returns the local path of a configuration file for a config
 * ID. It downloads a fresh copy from the configured domain when the cached file is missing or
 * older than its update interval. init must run first: it sets the context, the cache directory
 * and the ConfSharePreference store. That store's entries, keyed by config ID (storagePath,
 * lastModified, duration and others), drive the update decision. getConfig checks
 * isNeedUpdateConfig, then runs one FetchConfHandler per key on the shared thread pool, so
 * concurrent callers for the same key wait on the same Future. getAsynConfig runs getConfig on
 * that pool and passes the path to a callback.
 */
package com.huawei.hms.framework.network.restclient.conf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.framework.common.CheckParamUtils;
import com.huawei.hms.framework.common.CreateFileUtil;
import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.conf.request.FetchConfHandler;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

public class ConfManager {
    private static final String TAG = "ConfManager";

    private static final String THREAD_NAME = "Conf_ConfManager";

    private static final long MIN_DURATION = 1;

    private static final long MAX_DURATION = 99999;

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile ConfManager instance = null;

    /**
     * In-flight remote fetches by config hash key; an entry lives from its creation in getConfig
     * until a waiting caller removes it, so repeat requests for the same key in that time share
     * one download.
     */
    private ConcurrentHashMap<String, Future<String>> runningHandler = new ConcurrentHashMap<String, Future<String>>(8);

    /**
     * Guards the check-then-submit step in getConfig so two threads cannot both miss the map and
     * start separate fetches for one key.
     */
    private final Object lock = new Object();

    /**
     * NetworkKit 配置管理器的上下文
     */
    private Context context;

    private String appID;

    private ConfSharePreference sp;

    /**
     * Cache directory passed to FetchConfHandler; it is set on the first init only, and later
     * inits keep it.
     */
    private String savePath;

    /**
     * 当前配置管理器的请求标识
     */
    private String traceId;

    /**
     * Cached pool shared by async requests and remote fetches; a getAsynConfig task blocks on its
     * own fetch here, which a cached pool can serve with a new thread.
     */
    private ExecutorService taskExecutor = ExecutorsUtils.newCachedThreadPool(THREAD_NAME);

    private String domain;

    /**
     * Used whenever a caller passes null VerifyParams; addVerifyParam changes this single shared
     * instance, so its entries apply to every such later request.
     */
    private VerifyParams defaultVerifyParams = new VerifyParams();

    private ConfManager() {
    }

    public static ConfManager getInstance() {
        if (instance == null) {
            synchronized (ConfManager.class) {
                if (instance == null) {
                    instance = new ConfManager();
                }
            }
        }
        return instance;
    }

    /**
     * <功能描述>
     * <p>
     * 初始化{@code ConfManager}的上下文。
     * <p>
     * 初始化HttpClient全局实例，获取请求标识以及配置文件存储路径
     * <p>
     *
     * @param ctx 上下文
     * @param appID 应用标识
     * @param confDomain 配置服务域名
     */
    public void init(Context ctx, String appID, String confDomain) {
        CheckParamUtils.checkNotNull(ctx, "context == null");
        CheckParamUtils.checkNotNull(appID, "appID == null");
        CheckParamUtils.checkNotNull(confDomain, "confDomain == null");
        // The application context is kept instead of the caller's context, so the singleton does
        // not hold on to an Activity.
        this.context = ctx.getApplicationContext();
        this.appID = appID;
        // An empty domain leaves any earlier domain in place; with no domain at all, getConfig
        // never fetches and only returns local files.
        if(!TextUtils.isEmpty(confDomain)){
            this.domain = confDomain;
        }
        HttpClientGlobalInstance.getInstance().init(ctx);
        // A new random trace ID is made on every init.
        traceId = getDefaultTraceID();
        Logger.v(TAG, "traceId: " + traceId);
        if (savePath == null) {
            savePath = CreateFileUtil.getCacheDirPath(ctx);
        }
        sp = new ConfSharePreference(ctx, ConfSharePreference.CONFIG_ATTRIBUTES);
        // The stored domain is read from "config_domain"; get returns "" when that key is absent,
        // so the first init with a non-empty domain also runs the cleanup.
        String preferredDomain = sp.get("config", "domain");
        if (!preferredDomain.equals(this.domain)) {
            deleteOldConfig(this.domain);
        }
    }

    /**
     *  域名变更后删除旧的配置
     *
     * @param domain 新的配置服务域名
     */
    private void deleteOldConfig(String domain){
        // Takes a snapshot of every entry before the clear, so the old storagePath values are
        // still known for the file deletion below.
        Map<String, ?> map = sp.getAll();
        if (map == null) {
            return;
        }
        // The gray ID is read before the clear and written back, so a device keeps the same gray
        // digits across a domain change; storing the new domain lets the next init with it skip
        // this cleanup.
        String gid = getGrayID();
        sp.edit().clear().commit();
        sp.set("config", "grayid", gid);
        sp.set("config", "domain", domain);
        Iterator<? extends Map.Entry<String, ?>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ?> entry = iter.next();
            String key = entry.getKey();
            // Any key containing storagePath, such as "<configID>_storagePath", names a downloaded
            // file that belongs to the old domain.
            if (key.contains("storagePath") && entry.getValue() != null) {
                Logger.v(TAG, "old config file is deleted:" + CreateFileUtil.newFile((String) entry.getValue()).delete());
            }
        }
    }

    /**
     * Convenience form: a null verifyParams falls back to the shared defaults before ConfParams is
     * built.
     */
    public void getAsynConfig(final String configID, final MatcherParams matcherParams, VerifyParams verifyParams,
        final ConfCallBack callBack){
        CheckParamUtils.checkNotNull(callBack, "callback is null");
        VerifyParams vp = verifyParams;
        if(verifyParams ==  null){
            vp = defaultVerifyParams;
        }
         getAsynConfig(new ConfParams(configID,matcherParams, vp), callBack);
    }

    /**
     * <功能描述>
     * <p>
     * 异步获取配置文件
     * <p>
     *
     * @param confParams 配置参数
     * @param callBack 回调
     * @see ConfManager#getConfig(ConfParams confParams)
     */
    public void getAsynConfig(final ConfParams confParams, final ConfCallBack callBack) {
        CheckParamUtils.checkNotNull(callBack, "callback is null");
        // getConfig and the callback run on a pool thread. The callback gets the path, which may
        // be a cached local file when the fetch failed. The Future is only logged, so the caller
        // cannot cancel or await it.
        final Future<String> future = taskExecutor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String result = getConfig(confParams);
                callBack.onResponse(result);
                return result;
            }
        });
        Logger.v(TAG, "future=" + future);
    }

    /**
     * Synchronous counterpart of the four-argument getAsynConfig.
     */
    public String getConfig(String configID, MatcherParams matcherParams, VerifyParams verifyParams){
        VerifyParams vp = verifyParams;
        if(verifyParams ==  null){
            vp = defaultVerifyParams;
        }
        return getConfig(new ConfParams(configID,  matcherParams, vp));
    }

    /**
     * Removes the replaced cache file; null or empty paths are skipped.
     */
    private void deleteOldFile(String filePath){
        if(!TextUtils.isEmpty(filePath)){
            if(CreateFileUtil.newFile(filePath).delete()){
                Logger.v(TAG, "old config file has been deleted.");
            }
        }
    }

    /**
     * <功能描述>
     * <p>
     * 同步获取配置文件
     * <p>
     * 优先判断本地是否有缓存的配置文件，没有则请求获取
     * 若有则检查是否需要重新请求最新的配置文件
     * 若需要且配置文件下载成功则返回最新的配置文件本地存储路径，否则返回缓存的配置文件本地存储路径
     * 若不需要则直接返回缓存的配置文件的本地存储路径
     * <p>
     *
     * @param confParams 配置参数
     * @return 配置文件的本地存储路径
     */
    public String getConfig(final ConfParams confParams) {
        // Returns an empty path until init has created the preference store.
        if (sp == null) {
            Logger.e(TAG, "fail get config SharePreference");
            return "";
        }
        // Cache entries are keyed by configID alone, so two ConfParams with the same ID but
        // different matcher params share one stored file.
        String key = confParams.getHashKey();
        Logger.v(TAG, "key:" + key);
        Logger.v(TAG, "confParams:" + confParams.toString());
        /**
         * localFile == null或者localFile == ""时，已保存的文件不存在
         */
        String localFile = sp.get(key, "storagePath");
        Logger.v(TAG, "local file :" + (localFile == null ? "" : localFile));

        String confResult = null;

        String remoteResult = null;

        // A true result also removes this key's duration, lastModified, ifNoneMatch and
        // fileVersion entries through clearConfigMateData.
        boolean isNeedUpdate = isNeedUpdateConfig(key, localFile);

        if (!isNeedUpdate) {
            // 不需要更新文件时，直接走本地文件
            confResult = localFile;
        } else {

            if (!TextUtils.isEmpty(domain)) {
                Future<String> future = null;
                // 指定时间内不重复去请求相同的key，需要加锁处理
                synchronized (lock) {
                    future = runningHandler.get(key);
                    if (future == null) {
                        Logger.v(TAG, "Thread id:" + Thread.currentThread().getId() + " create request");
                        Future<String> newFuture = taskExecutor.submit(new Callable<String>() {
                            @Override
                            public String call() {
                                FetchConfHandler fetchConfHandler = new FetchConfHandler(domain, confParams, savePath);
                                return fetchConfHandler.fetchRemoteConfig();
                            }
                        });
                        // putIfAbsent returns a Future stored in the meantime if there is one, and
                        // then that Future is waited on instead of the new task.
                        future = runningHandler.putIfAbsent(key, newFuture);
                        if (future == null) {
                            future = newFuture;
                        }
                    } else {
                        Logger.v(TAG, "Thread id:" + Thread.currentThread().getId() + " exist request");
                    }
                }

                try {
                    // Waits at most 10000 units of Constant.DEFAULT_TIMEOUT_UNIT; any failure
                    // leaves remoteResult null, and the code falls through to the local file.
                    remoteResult = future.get(10000, Constant.DEFAULT_TIMEOUT_UNIT);
                } catch (InterruptedException | TimeoutException | ExecutionException | CancellationException e) {
                    Logger.e(TAG, "fetch remote config exception:" + e.getClass().getSimpleName());
                } finally {
                    // cancel(false) does not interrupt a running fetch. After a timeout it marks
                    // the shared Future cancelled, so other threads still waiting on it end with
                    // CancellationException, which is why that exception is caught above.
                    future.cancel(false);
                }
                // Removing the key after each wait means the next update check starts a new fetch
                // instead of reusing a finished result.
                runningHandler.remove(key);
            }
            // A non-empty result is taken as the new file's path. The old file is deleted only
            // then, so a failed fetch never loses the cached copy.
            if (!TextUtils.isEmpty(remoteResult)) {
                Logger.v(TAG, "Thread id:" + Thread.currentThread().getId() + "fetch remote config success, replace the local cache config");
                // delete old file
                deleteOldFile(localFile);
                confResult = remoteResult;
            } else {
                // fetch remote config failed, fall back to the local file
                confResult = localFile;
            }
        }
        return confResult;
    }

    private long getLastModified(String key) {
        /**
         * 获取上次更新配置文件的时间
         */
        String lastModifiedStr = sp.get(key, "lastModified");

        // Missing, non-numeric or too-long values give 0, because a run of digits past
        // Long.MAX_VALUE throws NumberFormatException; 0 forces an update in isNeedUpdateConfig.
        long lastModified = 0;

        if (!TextUtils.isEmpty(lastModifiedStr) && lastModifiedStr.matches("\\d+")) {
            try {
                lastModified = Long.parseLong(lastModifiedStr);
            } catch (NumberFormatException e) {
                Logger.w(TAG, "convert lastModified from String to Long catch NumberFormatException.", e);
            }
        }

        return lastModified;
    }

    private void clearConfigMateData(String key) {
        SharedPreferences.Editor editor = sp.edit();
        if (editor != null) {
            // Keys are built as key + "_" + name, the same format ConfSharePreference uses.
            // storagePath is left in place, so the old file can still be found and deleted after a
            // successful fetch.
            editor.remove(key + "_duration").remove(key + "_lastModified").remove(key + "_ifNoneMatch").remove(key + "_fileVersion").apply();
        }
    }

    /**
     * Returns false when init has not run or confParams is null, instead of forcing a fetch; a
     * true result also clears the key's metadata.
     */
    public boolean isNeedUpdateConfig(ConfParams confParams) {
        if (sp == null || confParams == null) {
            return false;
        }
        String key = confParams.getHashKey();
        String localFile = sp.get(key, "storagePath");
        return isNeedUpdateConfig(key, localFile);
    }

    /**
     * <功能描述>
     * <p>
     * 当且仅当满足以下条件之一：
     * <p>
     * 1. 当前时间跟上次更新的时间时间差大于配置文件的更新时间
     * <p>
     * 2. 没有上次更新的时间，或本地不存在之前缓存的配置文件
     * <p>
     * 时才更新拉取配置文件。其他情况均不进行更新。
     * <p>
     *
     * @return 返回如上条件是否满足
     */
    private boolean isNeedUpdateConfig(String key, String localFile) {
        /**
         * 获取上次更新配置文件的时间
         */
        long lastModified = getLastModified(key);
        // No timestamp, or a recorded file that is gone from disk, means the cache cannot be used.
        if (lastModified == 0 || !isFileExists(localFile)) {
            clearConfigMateData(key);
            Logger.v(TAG, "file isn't exists.");
            return true;
        }
        /**
         * 获取配置文件的更新时间间隔（小时）
         */
        String checkDurationStr = sp.get(key, "duration");

        // The default interval is 168 hours (one week); stored values outside 1..99999 hours also
        // fall back to it.
        long checkDuration = 168;

        if (!TextUtils.isEmpty(checkDurationStr) && checkDurationStr.matches("\\d+")) {
            try {
                checkDuration = Long.parseLong(checkDurationStr);
                if (!(checkDuration >= MIN_DURATION && checkDuration <= MAX_DURATION)) {
                    checkDuration = 168;
                    Logger.v(TAG, "duration's value out of range");
                }
            } catch (NumberFormatException e) {
                Logger.w(TAG, "convert duration from String to Long catch NumberFormatException.", e);
            }
        }
        Logger.v(TAG, "checkDuration: " + checkDuration);
        // Example: duration "24" gives 24 * 3600 * 1000 = 86,400,000 ms, so a file saved 25 hours
        // ago is refreshed; abs makes a clock set back by more than the interval count as stale
        // too.
        return Math.abs(System.currentTimeMillis() - lastModified) > checkDuration * 3600L * 1000L;
    }

    /**
     * Only a non-empty path is checked on disk.
     */
    private boolean isFileExists(String localFile) {
        if (!TextUtils.isEmpty(localFile)) {
            return CreateFileUtil.newFile(localFile).exists();
        }
        return true;
    }

    public Context getContext() {
        return context;
    }

    public String getTraceId() {
        // Before init, each call returns a new random UUID rather than a stable one.
        return traceId == null ? getDefaultTraceID() : traceId;
    }

    public static String getDefaultConfigID(Context ctx){
        // Example: package com.example.app gives "com.example.app_networkkit_config".
        return ctx.getPackageName() + "_networkkit_config";
    }

    private static String getDefaultTraceID() {
        return UUID.randomUUID().toString();
    }

    public String getAppID() {
        return appID == null ? context.getPackageName() : appID;
    }

    public ConfSharePreference getSharePreference() {
        return sp;
    }

    /**
     * Stores the first trace ID as "config_grayid", so MatcherParams.Builder.enableGradID derives
     * the same digits across restarts.
     */
    String getGrayID(){
        String gid = "";
        if(sp != null){
            gid = sp.get("config", "grayid");
            if(TextUtils.isEmpty(gid)){
                gid = getTraceId();
                sp.set("config", "grayid", gid);
            }
        }
        return gid;
    }

    public void addVerifyParam(String key, String value) {
        defaultVerifyParams.addVerifyParam(key, value);
    }

    VerifyParams getDefaultVerifyParams(){
        return defaultVerifyParams;
    }
}
