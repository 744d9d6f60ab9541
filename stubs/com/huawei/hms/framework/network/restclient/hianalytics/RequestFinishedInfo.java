/*
 * Stand-in for the HMS RestClient request metrics (maker SDK, not served by any registry): what one
 * attempt measured (addresses, byte counts, stage times), filled from OkHttp's call events.
 */
package com.huawei.hms.framework.network.restclient.hianalytics;

import java.util.ArrayList;
import java.util.List;

public final class RequestFinishedInfo {
    private final String host;
    private final Metrics metrics = new Metrics();
    private final MetricsTime metricsRealTime = new MetricsTime();
    private final MetricsTime metricsTime = new MetricsTime();

    public RequestFinishedInfo(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    /**
     * Stage times on the elapsed-realtime clock (milliseconds since boot); 0 for a stage that did
     * not happen.
     */
    public MetricsTime getMetricsRealTime() {
        return metricsRealTime;
    }

    /**
     * The same stages on the wall clock.
     */
    public MetricsTime getMetricsTime() {
        return metricsTime;
    }

    public static final class Metrics {
        private final List<String> connectIps = new ArrayList<>();
        private long connectRetryTime;
        private String dnsType = "local";
        private String dnsCache = "";
        private String protocol = "";
        private long requestByteCount;
        private long responseByteCount;
        private String successIp = "";

        public List<String> getConnectIps() {
            return connectIps;
        }

        /**
         * Number of connect attempts, the first included.
         */
        public long getConnectRetryTime() {
            return connectRetryTime;
        }

        public void setConnectRetryTime(long connectRetryTime) {
            this.connectRetryTime = connectRetryTime;
        }

        public String getDnsType() {
            return dnsType;
        }

        public String getDnsCache() {
            return dnsCache;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public long getRequestByteCount() {
            return requestByteCount;
        }

        public void setRequestByteCount(long requestByteCount) {
            this.requestByteCount = requestByteCount;
        }

        public long getResponseByteCount() {
            return responseByteCount;
        }

        public void setResponseByteCount(long responseByteCount) {
            this.responseByteCount = responseByteCount;
        }

        public String getSuccessIp() {
            return successIp;
        }

        public void setSuccessIp(String successIp) {
            this.successIp = successIp;
        }
    }

    public static final class MetricsTime {
        private long callStartTime;
        private long callEndTime;
        private long dnsStartTime;
        private long dnsEndTime;
        private long connectStartTime;
        private long connectEndTime;
        private long secureConnectStartTime;
        private long secureConnectEndTime;
        private long connectionAcquiredTime;
        private long requestHeadersStartTime;
        private long responseHeadersStartTime;
        private long responseHeadersEndTime;
        private long responseBodyStartTime;
        private long responseBodyEndTime;

        public long getCallStartTime() {
            return callStartTime;
        }

        public void setCallStartTime(long time) {
            this.callStartTime = time;
        }

        public long getCallEndTime() {
            return callEndTime;
        }

        public void setCallEndTime(long time) {
            this.callEndTime = time;
        }

        public long getDnsStartTime() {
            return dnsStartTime;
        }

        public void setDnsStartTime(long time) {
            this.dnsStartTime = time;
        }

        public long getDnsEndTime() {
            return dnsEndTime;
        }

        public void setDnsEndTime(long time) {
            this.dnsEndTime = time;
        }

        public long getConnectStartTime() {
            return connectStartTime;
        }

        public void setConnectStartTime(long time) {
            this.connectStartTime = time;
        }

        public long getConnectEndTime() {
            return connectEndTime;
        }

        public void setConnectEndTime(long time) {
            this.connectEndTime = time;
        }

        public long getSecureConnectStartTime() {
            return secureConnectStartTime;
        }

        public void setSecureConnectStartTime(long time) {
            this.secureConnectStartTime = time;
        }

        public long getSecureConnectEndTime() {
            return secureConnectEndTime;
        }

        public void setSecureConnectEndTime(long time) {
            this.secureConnectEndTime = time;
        }

        public long getConnectionAcquiredTime() {
            return connectionAcquiredTime;
        }

        public void setConnectionAcquiredTime(long time) {
            this.connectionAcquiredTime = time;
        }

        public long getRequestHeadersStartTime() {
            return requestHeadersStartTime;
        }

        public void setRequestHeadersStartTime(long time) {
            this.requestHeadersStartTime = time;
        }

        public long getResponseHeadersStartTime() {
            return responseHeadersStartTime;
        }

        public void setResponseHeadersStartTime(long time) {
            this.responseHeadersStartTime = time;
        }

        public long getResponseHeadersEndTime() {
            return responseHeadersEndTime;
        }

        public void setResponseHeadersEndTime(long time) {
            this.responseHeadersEndTime = time;
        }

        public long getResponseBodyStartTime() {
            return responseBodyStartTime;
        }

        public void setResponseBodyStartTime(long time) {
            this.responseBodyStartTime = time;
        }

        public long getResponseBodyEndTime() {
            return responseBodyEndTime;
        }

        public void setResponseBodyEndTime(long time) {
            this.responseBodyEndTime = time;
        }
    }
}
