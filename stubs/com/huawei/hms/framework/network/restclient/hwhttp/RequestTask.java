/*
 * Stand-in for the HMS hwhttp RequestTask (maker SDK, not served by any registry): one attempt of a
 * submit, carried out by OkHttp, with the metrics OkHttp's call events give.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import android.os.SystemClock;

import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.http.HttpMethod;

public class RequestTask {
    /**
     * Request headers that set this attempt's timeouts (milliseconds); they are not sent.
     */
    static final String CONNECT_TIMEOUT = "connectTimeout";
    static final String READ_TIMEOUT = "readTimeout";
    static final String WRITE_TIMEOUT = "writeTimeout";

    private final HttpClient client;
    private final Request request;
    private final RequestFinishedInfo requestFinishedInfo;
    private volatile Call call;
    private volatile boolean canceled;

    protected RequestTask(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
        this.requestFinishedInfo = new RequestFinishedInfo(request.getUrl().getHost());
    }

    public Request request() {
        return request;
    }

    public RequestFinishedInfo getRequestFinishedInfo() {
        return requestFinishedInfo;
    }

    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * Sends the request (normally this task's own, or one a network interceptor rebuilt from it)
     * and returns the response with its body still to be read.
     */
    public Response execute(Request sent) throws IOException {
        okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
        Headers given = sent.getHeaders();
        for (int i = 0; i < given.size(); i++) {
            String name = given.name(i);
            if (!isTimeoutHeader(name)) {
                headers.addUnsafeNonAscii(name, given.value(i));
            }
        }
        String method = sent.getMethod() == null ? "GET" : sent.getMethod().toUpperCase(java.util.Locale.ROOT);
        okhttp3.RequestBody body = OkHttpBodies.toOkHttp(sent.getBody());
        if (!HttpMethod.permitsRequestBody(method)) {
            body = null;
        } else if (body == null && HttpMethod.requiresRequestBody(method)) {
            body = okhttp3.RequestBody.create(null, new byte[0]);
        }
        okhttp3.Request okRequest = new okhttp3.Request.Builder()
            .url(sent.getUrl().getUrl())
            .headers(headers.build())
            .method(method, body)
            .tag(RequestTask.class, this)
            .build();
        Call newCall = clientFor(given).newCall(okRequest);
        call = newCall;
        if (canceled) {
            newCall.cancel();
        }
        return toResponse(newCall.execute());
    }

    private static boolean isTimeoutHeader(String name) {
        return CONNECT_TIMEOUT.equalsIgnoreCase(name) || READ_TIMEOUT.equalsIgnoreCase(name)
            || WRITE_TIMEOUT.equalsIgnoreCase(name);
    }

    private OkHttpClient clientFor(Headers headers) {
        OkHttpClient okHttpClient = client.okHttpClient();
        long connect = millis(headers.get(CONNECT_TIMEOUT));
        long read = millis(headers.get(READ_TIMEOUT));
        long write = millis(headers.get(WRITE_TIMEOUT));
        if (connect <= 0 && read <= 0 && write <= 0) {
            return okHttpClient;
        }
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        if (connect > 0) {
            builder.connectTimeout(connect, TimeUnit.MILLISECONDS);
        }
        if (read > 0) {
            builder.readTimeout(read, TimeUnit.MILLISECONDS);
        }
        if (write > 0) {
            builder.writeTimeout(write, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    private static long millis(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Response toResponse(okhttp3.Response okResponse) {
        okhttp3.ResponseBody okBody = okResponse.body();
        ResponseBody body = null;
        if (okBody != null) {
            okhttp3.MediaType mediaType = okBody.contentType();
            Charset charset = mediaType == null ? StandardCharsets.UTF_8 : mediaType.charset(StandardCharsets.UTF_8);
            body = new ResponseBody.Builder()
                .inputStream(okBody.byteStream())
                .contentLength(okBody.contentLength())
                .contentType(mediaType == null ? null : mediaType.toString())
                .charSet(charset)
                .build();
        }
        return new Response.Builder()
            .code(okResponse.code())
            .message(okResponse.message())
            .headers(new Headers(okResponse.headers()))
            .body(body)
            .build();
    }

    /**
     * Records this task's stage times and counts from OkHttp's events for its call.
     */
    EventListener metricsListener() {
        return new EventListener() {
            @Override
            public void callStart(Call call) {
                mark(Stage.CALL_START);
            }

            @Override
            public void dnsStart(Call call, String domainName) {
                mark(Stage.DNS_START);
            }

            @Override
            public void dnsEnd(Call call, String domainName, List<java.net.InetAddress> addresses) {
                mark(Stage.DNS_END);
            }

            @Override
            public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
                mark(Stage.CONNECT_START);
                RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
                metrics.setConnectRetryTime(metrics.getConnectRetryTime() + 1);
                if (address.getAddress() != null) {
                    metrics.getConnectIps().add(address.getAddress().getHostAddress());
                }
            }

            @Override
            public void secureConnectStart(Call call) {
                mark(Stage.SECURE_CONNECT_START);
            }

            @Override
            public void secureConnectEnd(Call call, Handshake handshake) {
                mark(Stage.SECURE_CONNECT_END);
            }

            @Override
            public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
                mark(Stage.CONNECT_END);
            }

            @Override
            public void connectionAcquired(Call call, Connection connection) {
                mark(Stage.CONNECTION_ACQUIRED);
                RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
                metrics.setProtocol(connection.protocol().toString());
                InetSocketAddress address = connection.route().socketAddress();
                if (address.getAddress() != null) {
                    metrics.setSuccessIp(address.getAddress().getHostAddress());
                }
            }

            @Override
            public void requestHeadersStart(Call call) {
                mark(Stage.REQUEST_HEADERS_START);
            }

            @Override
            public void requestBodyEnd(Call call, long byteCount) {
                RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
                metrics.setRequestByteCount(metrics.getRequestByteCount() + byteCount);
            }

            @Override
            public void responseHeadersStart(Call call) {
                mark(Stage.RESPONSE_HEADERS_START);
            }

            @Override
            public void responseHeadersEnd(Call call, okhttp3.Response response) {
                mark(Stage.RESPONSE_HEADERS_END);
            }

            @Override
            public void responseBodyStart(Call call) {
                mark(Stage.RESPONSE_BODY_START);
            }

            @Override
            public void responseBodyEnd(Call call, long byteCount) {
                mark(Stage.RESPONSE_BODY_END);
                RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
                metrics.setResponseByteCount(metrics.getResponseByteCount() + byteCount);
            }

            @Override
            public void callEnd(Call call) {
                mark(Stage.CALL_END);
            }

            @Override
            public void callFailed(Call call, IOException ioe) {
                mark(Stage.CALL_END);
            }
        };
    }

    private enum Stage {
        CALL_START, CALL_END, DNS_START, DNS_END, CONNECT_START, CONNECT_END, SECURE_CONNECT_START,
        SECURE_CONNECT_END, CONNECTION_ACQUIRED, REQUEST_HEADERS_START, RESPONSE_HEADERS_START,
        RESPONSE_HEADERS_END, RESPONSE_BODY_START, RESPONSE_BODY_END
    }

    private void mark(Stage stage) {
        set(requestFinishedInfo.getMetricsRealTime(), stage, SystemClock.elapsedRealtime());
        set(requestFinishedInfo.getMetricsTime(), stage, System.currentTimeMillis());
    }

    private static void set(RequestFinishedInfo.MetricsTime times, Stage stage, long now) {
        switch (stage) {
            case CALL_START:
                times.setCallStartTime(now);
                break;
            case CALL_END:
                times.setCallEndTime(now);
                break;
            case DNS_START:
                times.setDnsStartTime(now);
                break;
            case DNS_END:
                times.setDnsEndTime(now);
                break;
            case CONNECT_START:
                times.setConnectStartTime(now);
                break;
            case CONNECT_END:
                times.setConnectEndTime(now);
                break;
            case SECURE_CONNECT_START:
                times.setSecureConnectStartTime(now);
                break;
            case SECURE_CONNECT_END:
                times.setSecureConnectEndTime(now);
                break;
            case CONNECTION_ACQUIRED:
                times.setConnectionAcquiredTime(now);
                break;
            case REQUEST_HEADERS_START:
                times.setRequestHeadersStartTime(now);
                break;
            case RESPONSE_HEADERS_START:
                times.setResponseHeadersStartTime(now);
                break;
            case RESPONSE_HEADERS_END:
                times.setResponseHeadersEndTime(now);
                break;
            case RESPONSE_BODY_START:
                times.setResponseBodyStartTime(now);
                break;
            default:
                times.setResponseBodyEndTime(now);
                break;
        }
    }
}
