/*
 * Collects per-call network metrics from the REST client's event callbacks and reports them as
 * analytics events. The client gets one listener per call from EventListenerFactory and then calls
 * its stage callbacks. callStart stamps the start time, retryInterceptorStart records each
 * attempt's RequestTask, acquireRequestEnd captures the URL and method, and callEnd or callFailed
 * records the outcome. reportFinish then queues a job on the analytics report executor that sends
 * a "_phx_performance_" event built from the shared fields and per-attempt metrics, followed by a
 * "resource_load" event. When the last task is a Cronet task, the report waits until both the call
 * end and callFinishAtNetLib have set their bits in finishFlags.
 */
package com.huawei.cbg.phoenix.network;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.https.common.PxNetworkUtils;
import com.huawei.cbg.phoenix.log.PxLogUtils;
import com.huawei.cbg.phoenix.modules.IPhxAccount;
import com.huawei.cbg.phoenix.util.LaunchTimeRecorder;
import com.huawei.cbg.phoenix.util.MemoryInfoUtil;
import com.huawei.cbg.phoenix.util.PxDeviceInfo;
import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;
import com.huawei.hms.framework.network.restclient.hianalytics.HianalyticsData;
import com.huawei.hms.framework.network.restclient.hianalytics.RCEventListener;
import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.cronet.CronetRequestTask;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NetWorkEventListener
 */
public final class PxEventListener extends RCEventListener {
    /**
     * Monotonic start stamp from SystemClock.elapsedRealtime, set in callStart; totalTime is
     * measured against it so wall-clock changes cannot skew the duration.
     */
    private long callStartElapsedTime;
    /**
     * Wall-clock start in epoch millis, reported as rc_req_start_time and used as the base for
     * logStage timings; it stays 0 until callStart runs.
     */
    long callStartTime;
    long totalTime;
    String url;
    /**
     * Incremented once per attempt, so after one attempt it is 1; the report job decrements it to
     * turn attempts into retries.
     */
    int retryCount = 0;
    /**
     * One entry per attempt, in order; the last entry is treated as the final attempt by
     * reportFinish and addRequestDetails.
     */
    private List<RequestTask> tasks = new ArrayList<>();
    /**
     * Failures in arrival order; addRequestDetails pairs failure i with task i, so the two lists
     * are expected to grow in step.
     */
    private List<IOException> retryFailures = new ArrayList<>();
    private long callId;
    /**
     * Filled from the factory's eventName and sent as "if_name" in the performance event.
     */
    String ifName;
    /**
     * Set only by cancel; callFailed checks it to report a cancellation code instead of the
     * exception.
     */
    private boolean canceled = false;
    private int statusCode;
    private Exception failure;

    private String traceId;
    /**
     * Bit 2 is set by callEnd or callFailed, bit 1 by callFinishAtNetLib; both are set only
     * through the synchronized addFinishFlag.
     */
    private int finishFlags = 0;
    private String method;
    /**
     * Derived in callEnd from the response body length or message length, and read later by
     * reportResourceLoad.
     */
    private long transferSize;
    /**
     * When true, the URL path is reported as-is; otherwise it passes through
     * StringUtils.anonymizeMessage first.
     */
    boolean showPath;

    /**
     * Private, so instances come only from EventListenerFactory, which supplies a unique callId
     * per call.
     */
    private PxEventListener(long callId, String ifName, boolean showPath) {
        this.callId = callId;
        this.ifName = ifName;
        this.showPath = showPath;
    }

    /**
     * Returns the first timestamp minus the second, or 0 when either is unset (0), so a phase that
     * never happened reports 0 rather than a huge value. For example (1500, 1200) gives 300, and
     * (1500, 0) gives 0; callers pass the later stamp first.
     */
    private static long elapsedBetween(long begin, long end) {
        if (begin == 0 || end == 0) {
            return 0L;
        }
        return begin - end;
    }

    /**
     * Only logs the stage; the outcome is handled in callEnd and callFailed.
     */
    @Override
    public void retryInterceptorEnd(Response response) {
        logStage("retryInterceptorEnd");
    }

    /**
     * Runs at the start of every attempt. It counts the attempt, keeps its task for later metrics,
     * and attaches this listener to Cronet tasks so they can call back into it (for example
     * callFinishAtNetLib).
     */
    @Override
    public void retryInterceptorStart(Request request, RequestTask task) {
        retryCount++;
        tasks.add(task);
        logStage("retryInterceptorStart");
        if (task instanceof CronetRequestTask) {
            ((CronetRequestTask) task).setRcEventListener(this);
        }
        if (request != null) {
            // The trace id is the request's "traceId" header joined to this call's id with "_",
            // and it is rebuilt on every attempt, so the last attempt's header wins.
            traceId = request.getHeaders().get("traceId") + "_" + callId;
            PhX.log().w("PxEventListener", "tarce id = " + traceId);
        }
    }

    /**
     * Records the attempt's failure so addRequestDetails can attach it to the matching earlier
     * task entry.
     */
    @Override
    public void retryInterceptorFailed(IOException reason) {
        retryFailures.add(reason);
        logStage("retryInterceptorFailed");
    }

    @Override
    public void convertGrsStart(String url) {
        logStage("convertGrsStart");
    }

    /**
     * Stores the URL passed in; acquireRequestEnd may overwrite it later, and whichever runs last
     * is what the report parses.
     */
    @Override
    public void convertGrsEnd(String url) {

        this.url = url;
        logStage("convertGrsEnd");
    }

    @Override
    public void acquireRequestStart() {
        logStage("acquireRequestStart");
    }

    /**
     * Requires a non-null request. Its URL and method feed the origin_domain/api_id fields and
     * each resource_load entry.
     */
    @Override
    public void acquireRequestEnd(Request request) {
        url = request.getUrl().getUrl();
        method = request.getMethod();
        logStage("acquireRequestEnd");
    }

    /**
     * Takes both a wall-clock stamp for reporting and a monotonic stamp for measuring totalTime.
     */
    @Override
    public void callStart() {
        callStartTime = System.currentTimeMillis();
        callStartElapsedTime = SystemClock.elapsedRealtime();
        logStage("callStart");
    }

    @Override
    public void callEnd(Response response) {
        // Marks the call-level end bit before reporting, so a Cronet call whose net-lib finish has
        // already arrived sees both bits and reports now.
        addFinishFlag(2);

        totalTime = SystemClock.elapsedRealtime() - callStartElapsedTime;

        // The status code is kept so callFinishAtNetLib can report it again if this call is the
        // one that completes the flag pair.
        statusCode = response.getCode();
        reportFinish(response.getCode());

        logStage("callEnd");
        // transferSize is 4 plus the body's content length, or 4 plus the message length when
        // there is no body, or 4 alone when neither exists. A body of 100 bytes gives 104.
        if (response.getBody() != null) {
            transferSize = 4 + response.getBody().getContentLength();
        } else {
            if (response.getMessage() != null) {
                transferSize = 4 + response.getMessage().length();
            } else {
                transferSize = 4;
            }
        }
    }

    /**
     * Same flag and timing handling as callEnd. A cancelled call is reported with the fixed code
     * 1104 and keeps failure null; otherwise the exception is kept so callFinishAtNetLib can
     * report it again.
     */
    @Override
    public void callFailed(Exception reason) {
        addFinishFlag(2);

        totalTime = SystemClock.elapsedRealtime() - callStartElapsedTime;
        // add check canceled.
        if (canceled) {
            reportFinish(1104);
            statusCode = 1104;
        } else {
            reportFinish(reason);
            failure = reason;
        }

        logStage("callFailed");
    }

    /**
     * Sets the net-lib bit and reports the outcome saved by callEnd or callFailed. If failure is
     * null it falls back to statusCode, which is still 0 when neither end callback has run.
     */
    @Override
    public void callFinishAtNetLib() {
        PhX.log().v("PxEventListener", "call finish at net lib, try to report data to AIOps");
        addFinishFlag(1);
        if (failure != null) {
            reportFinish(failure);
        } else {
            reportFinish(statusCode);
        }
    }

    /**
     * cancel
     */
    @Override
    public void cancel() {
        // Only sets the flag; no report is made until callFailed runs and reads it.
        canceled = true;
    }

    /**
     * Synchronized so concurrent callbacks from the client and the net library cannot lose each
     * other's bit in the read-modify-write.
     */
    private synchronized void addFinishFlag(int flag) {
        finishFlags = finishFlags | flag;
    }

    // Notice: need add lock for method.
    private synchronized <T> void reportFinish(final T result) {
        // Non-Cronet calls report on every invocation. For Cronet, flags must be 3: callEnd alone
        // gives 2 and is held back; callFinishAtNetLib then makes it 3 and the report goes out.
        boolean report = true;
        if (tasks.size() > 0 && tasks.get(tasks.size() - 1) instanceof CronetRequestTask) {
            PhX.log().d("PxEventListener", "listenerFinishState:" + finishFlags);
            // a cronet call is reported only once both the call end and the net lib finish have been seen
            report = (finishFlags & 3) == 3;
        }
        if (report) {
            Executor executor = HianalyticsHelper.getInstance().getReportExecutor();
            // The report runs later on the analytics executor, so shared fields such as url,
            // traceId and statusCode are read when the job runs, not when it is queued; only
            // result is captured.
            executor.execute(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    final Context context = ContextUtil.getContext();
                    HianalyticsData data = new HianalyticsData();
                    // Turns the attempt count into a retry count, clamped at 0. For example, 3
                    // attempts are reported as request_retry 2; each report job decrements again.
                    retryCount--;
                    data.put("rc_req_start_time", callStartTime)
                            .put("if_name", ifName)
                            .put("network_type", NetworkUtil.getNetworkType(context))
                            .put("total_time", totalTime)
                            .put("request_retry", retryCount < 0 ? 0L : retryCount);
                    // An exception result is reported as a mapped error code, its simple class
                    // name and an anonymized message; otherwise result must be an Integer status
                    // or code, or the cast fails.
                    if (result instanceof Exception) {
                        Exception e = (Exception) result;

                        data.put("error_code", ExceptionCode.getErrorCodeFromException(e))
                                .put("exception_name", e.getClass().getSimpleName())
                                .put("message", StringUtils.anonymizeMessage(e.getMessage()));
                    } else {
                        data.put("error_code", ((Integer) result).intValue());
                    }

                    // A URL that cannot be parsed (including null) falls back to "unknown" for
                    // both host and path instead of dropping the event.
                    try {
                        URL u = new URL(url);
                        data.put("origin_domain", u.getHost());
                        // need anonymize
                        data.put("api_id", showPath ? u.getPath() : StringUtils.anonymizeMessage(u.getPath()));
                    } catch (MalformedURLException ex) {
                        PhX.log().e("PxEventListener", "the url is error,and can't known the host and path!");
                        data.put("origin_domain", "unknown");
                        data.put("api_id", "unknown");
                    }

                    addRequestDetails(data);
                    PhX.tracker().event("_phx_performance_", data.get());
                    // The resource_load event is sent after the performance event, from the same
                    // executor job.
                    reportResourceLoad();
                }
            });
        }
    }

    /**
     * Builds a flat string map of one attempt's network metrics, or an empty map when the task or
     * its finished info is missing.
     */
    private LinkedHashMap<String, String> collectTaskMetrics(RequestTask task) {
        LinkedHashMapPack pack = new LinkedHashMapPack();
        if (task != null) {
            RequestFinishedInfo reqInfo = task.getRequestFinishedInfo();
            if (reqInfo != null) {
                // When the library recorded no connected IPs, the host is resolved here with a
                // blocking DNS lookup on the executor thread, and the results are appended to the
                // metrics' own IP list.
                if (reqInfo.getMetrics().getConnectIps().isEmpty()) {
                    // 如果默认没获取到IP的话，主动去解析域名
                    InetAddress[] addresses;
                    try {
                        addresses = InetAddress.getAllByName(reqInfo.getHost());
                        for (InetAddress address : addresses) {
                            reqInfo.getMetrics().getConnectIps().add(address.getHostAddress());
                        }
                    } catch (UnknownHostException e) {
                        PhX.log().e("PxEventListener", "reportData", e);
                    }
                }
                // The library counts the first connect as one, so subtracting 1 yields retries; a
                // value of 0 becomes -1 and is clamped to 0 below.
                long connect_retry = reqInfo.getMetrics().getConnectRetryTime() - 1L;
                String server_ip = null;
                if (!reqInfo.getMetrics().getConnectIps().isEmpty()) {
                    // All known IPs are joined in list form, such as "[a, b]", and the successful
                    // IP is appended after "/" when present, giving "[a, b]/b".
                    server_ip = Arrays.toString(reqInfo.getMetrics().getConnectIps().toArray());
                }
                if (!TextUtils.isEmpty(reqInfo.getMetrics().getSuccessIp())) {
                    server_ip = server_ip + "/" + reqInfo.getMetrics().getSuccessIp();
                }

                // userId stays empty when no account module or no signed-in user is available.
                String userId = "";
                IPhxAccount.PxUser userInfo = null;
                if (PhX.account() != null) {
                    userInfo = PhX.account().getUserInfo();
                }
                if (userInfo != null) {
                    userId = userInfo.getUserId();
                }

                // 网络相关
                pack.put("server_ip", server_ip)
                        .put("domain", reqInfo.getHost())
                        .put("req_size", reqInfo.getMetrics().getRequestByteCount())
                        .put("rsp_size", reqInfo.getMetrics().getResponseByteCount())
                        .put("connect_retry", connect_retry < 0 ? 0 : connect_retry)
                        .put("protocol", reqInfo.getMetrics().getProtocol())
                        .put("req_total_time", elapsedBetween(reqInfo.getMetricsRealTime().getCallEndTime(), reqInfo.getMetricsRealTime().getCallStartTime()))
                        // 时间
                        .put("req_start_time", reqInfo.getMetricsTime().getCallStartTime())
                        .put("tcpconn_time", elapsedBetween(reqInfo.getMetricsRealTime().getSecureConnectStartTime(), reqInfo.getMetricsRealTime().getConnectStartTime()))
                        .put("ssl_time", elapsedBetween(reqInfo.getMetricsRealTime().getSecureConnectEndTime(), reqInfo.getMetricsRealTime().getSecureConnectStartTime()))
                        .put("connect_time", elapsedBetween(reqInfo.getMetricsRealTime().getConnectEndTime(), reqInfo.getMetricsRealTime().getConnectStartTime()))
                        .put("req_start_transfer", elapsedBetween(reqInfo.getMetricsRealTime().getRequestHeadersStartTime(), reqInfo.getMetricsRealTime().getCallStartTime()))
                        .put("ttfb", elapsedBetween(reqInfo.getMetricsRealTime().getResponseHeadersStartTime(), reqInfo.getMetricsRealTime().getCallStartTime()))
                        .put("dns_time", elapsedBetween(reqInfo.getMetricsRealTime().getDnsEndTime(), reqInfo.getMetricsRealTime().getDnsStartTime()))
                        // 扩展
                        .put("dns_type", reqInfo.getMetrics().getDnsType())
                        .put("dns_cache", reqInfo.getMetrics().getDnsCache())
                        .put("protocol_impl", reqInfo.getMetrics().getProtocol())
                        // trace_id
                        .put("px_trace_id", traceId)
                        .put("userId", userId)
                        .put("pxAppId", PhX.getAppId());
                // 对于plugin的请求，还要带上插件的id和版本
                if (task.request() != null && task.request().getHeaders() != null) {
                    String pluginId = task.request().getHeaders().get("_phx_plugin_id");
                    String pluginVersion = task.request().getHeaders().get("_phx_plugin_version");
                    if (!TextUtils.isEmpty(pluginId)) {
                        pack.put("_phx_plugin_id", pluginId);
                    }
                    if (!TextUtils.isEmpty(pluginVersion)) {
                        pack.put("_phx_plugin_version", pluginVersion);
                    }
                }
                return pack.getAll();
            }
        }
        PhX.log().w("PxEventListener", "the task or reqInfo is null,and the collection is failed!");
        return pack.getAll();
    }

    /**
     * The logged time is wall-clock millis since callStartTime; before callStart runs it prints
     * the raw current epoch time because the base is 0.
     */
    private void logStage(String stage) {
        PhX.log().d("PxEventListener", "callId = " + callId + "/ " + stage + " : ElapsedTime = " + String.valueOf(System.currentTimeMillis() - callStartTime));
    }

    /**
     * 将本次请求具体内容相关的埋点数据填充到埋点对象中。
     *
     * @param data 请求相关埋点对象。
     */
    @SuppressWarnings("unchecked")
    void addRequestDetails(HianalyticsData data) {
        // The last attempt's metrics go into the top-level event. Each earlier attempt becomes a
        // JSON object in "resourceList", with its failure attached when one was recorded. For
        // example, 3 tasks and 2 failures give top-level metrics from task 2, plus two entries for
        // tasks 0 and 1 carrying failures 0 and 1.
        int size = tasks.size();
        if (size > 0) {
            data.put(collectTaskMetrics(tasks.get(size - 1)));
            JSONArray array = new JSONArray();

            for (int i = 0; i < size - 1; i++) {
                JSONObject object = new JSONObject(collectTaskMetrics(tasks.get(i)));
                if (i < retryFailures.size()) {
                    Exception exception = retryFailures.get(i);
                    try {
                        object.put("error_code", ExceptionCode.getErrorCodeFromException(exception))
                                .put("exception_name", exception.getClass().getSimpleName())
                                .put("message", StringUtils.anonymizeMessage(exception.getMessage()));
                    } catch (JSONException e) {
                        PhX.log().e("PxEventListener", e.getMessage());
                    }
                }
                array.put(object);
            }
            // With a single attempt the array is empty and "resourceList" is omitted.
            if (array.length() > 0) {
                data.put("resourceList", array.toString());
            }
        }
    }

    /**
     * 用来构造 EventListener 的工厂类。
     * 每次请求都会调用本类的 create() 方法来生成 PxEventListener 对象。
     */
    public static final class EventListenerFactory implements RCEventListener.Factory {

        /**
         * Atomic so calls created concurrently still get distinct ids, starting at 1.
         */
        final AtomicLong idCounter = new AtomicLong(1);

        /**
         * Passed to each listener as ifName, so every call reports "http_execute" as if_name
         * unless this field is changed.
         */
        String eventName = "http_execute";

        boolean showPath = true;

        /**
         * Called once per Submit, giving every call its own listener and state.
         */
        @Override
        public RCEventListener create(Submit submit) {
            long id = idCounter.getAndIncrement();
            return new PxEventListener(id, eventName, showPath);
        }
    }

    /**
     * Sends device and app context plus one entry per attempt that has finished info; attempts
     * without it are skipped.
     */
    void reportResourceLoad() {
        HianalyticsData data = new HianalyticsData();
        data.put("_phx_app_id", PhX.getAppId())
                .put("eventType", "resource_load")
                .put("platform", "android")
                .put("userAgent", PxNetworkUtils.getUserAgent())
                .put("timeZone", PxLogUtils.getTimeZone())
                .put("refer", PxNetworkUtils.getIPAddress(PhX.getApplicationContext()))
                .put("device", PxDeviceInfo.getDeViceBrand() + " " + PxDeviceInfo.getDeviceModel())
                .put("memory", MemoryInfoUtil.getTotalMemory(PhX.getApplicationContext()))
                .put("usedMemory", MemoryInfoUtil.getUsedMemory(PhX.getApplicationContext()))
                .put("systemVersion", PxDeviceInfo.getAndroidVersion())
                .put("networkType", PxNetworkUtils.getNetworkType())
                .put("appVersion", PxDeviceInfo.getVersionName(PhX.getApplicationContext()))
                .put("launchTime", LaunchTimeRecorder.launchTime);
        JSONArray array = new JSONArray();
        for (int i = 0; i < tasks.size(); i++) {
            LinkedHashMapPack pack = new LinkedHashMapPack();
            RequestFinishedInfo requestFinishedInfo = tasks.get(i).getRequestFinishedInfo();
            if (requestFinishedInfo != null) {
                // Response start is the earlier of body start and headers start, and response end
                // is the later of body end and headers end, so the span covers both phases.
                long responseStartImpl = Math.min(requestFinishedInfo.getMetricsRealTime().getResponseBodyStartTime(),
                        requestFinishedInfo.getMetricsRealTime().getResponseHeadersStartTime());
                long responseEndImpl = Math.max(requestFinishedInfo.getMetricsRealTime().getResponseBodyEndTime(),
                        requestFinishedInfo.getMetricsRealTime().getResponseHeadersEndTime());

                pack.put("_phx_trace_id", traceId)
                        .put("status", statusCode)
                        .put("method", method)
                        .put("name", url)
                        .put("startTime", requestFinishedInfo.getMetricsTime().getCallStartTime())
                        .put("domainLookupStart", System.currentTimeMillis() - SystemClock.elapsedRealtime() + requestFinishedInfo.getMetricsRealTime().getDnsStartTime())
                        .put("domainLookupEnd", System.currentTimeMillis() - SystemClock.elapsedRealtime() + requestFinishedInfo.getMetricsRealTime().getDnsEndTime())
                        .put("connectStart", System.currentTimeMillis() - SystemClock.elapsedRealtime() + requestFinishedInfo.getMetricsRealTime().getConnectStartTime())
                        .put("connectEnd", System.currentTimeMillis() - SystemClock.elapsedRealtime() + requestFinishedInfo.getMetricsRealTime().getConnectEndTime())
                        .put("secureConnectionStart", System.currentTimeMillis() - SystemClock.elapsedRealtime() + requestFinishedInfo.getMetricsRealTime().getSecureConnectStartTime())
                        .put("requestStart", System.currentTimeMillis() - SystemClock.elapsedRealtime() + requestFinishedInfo.getMetricsRealTime().getConnectionAcquiredTime())
                        .put("responseStart", System.currentTimeMillis() - SystemClock.elapsedRealtime() + responseStartImpl)
                        .put("responseEnd", System.currentTimeMillis() - SystemClock.elapsedRealtime() + responseEndImpl)
                        .put("transferSize", transferSize)
                        .put("duration", responseEndImpl - responseStartImpl);
                array.put(new JSONObject(pack.getAll()));
            }

        }
        data.put("resourceList", array.toString());
        PhX.log().d("PxEventListener", "reportdata================" + data.get().toString());
        PhX.tracker().event("resource_load", data.get());
    }
}
