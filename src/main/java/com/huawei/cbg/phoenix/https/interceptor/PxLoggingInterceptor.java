package com.huawei.cbg.phoenix.https.interceptor;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * An interceptor that logs requests and responses to a {@link Logger2}. <p> The format of the logs
 * created by this class should not be considered stable and may change slightly between releases. If you need a
 * stable logging format, use your own interceptor.
 */
public final class PxLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TAG = PxLoggingInterceptor.class.getSimpleName();
    private final Logger2 logger;
    private volatile Level level = Level.BODY;
    private volatile Set<String> headersToRedact = defaultHeadersToRedact();

    public PxLoggingInterceptor() {
        this(Logger2.DEFAULT);
    }

    public PxLoggingInterceptor(Logger2 logger) {
        this.logger = logger;
    }

    private static Set<String> defaultHeadersToRedact() {
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        Collections.addAll(names, "Cookie", "Set-Cookie", "Authorization");
        return names;
    }

    private static Response rebuildResponse(Response response, byte[] responseBody) {
        ResponseBody body = response.getBody();
        ResponseBody responseBodyCopy = new ResponseBody.Builder()
                .contentLength((int) body.getContentLength())
                .contentType(body.getContentType())
                .inputStream(new ByteArrayInputStream(responseBody))
                .charSet(UTF8)
                .build();
        // Re-build the Response using the original raw response, but overriding the body with the copy.
        return new Response.Builder().body(responseBodyCopy)
                .code(response.getCode()).headers(response.getHeaders()).message(response.getMessage()).build();
    }

    /**
     * Returns the log level.
     */
    public final Level getLevel() {
        return level;
    }

    /**
     * Sets the level and returns this.
     */
    public final PxLoggingInterceptor setLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;
        RequestBody body = request.getBody();
        boolean hasRequestBody = body != null;
        String requestStartMessage = "--> " + request.getMethod() + ' ' + request.getUrl().getUrl();
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + body.contentLength() + "-byte body)";
        }
        logger.log(requestStartMessage);
        logRequestInfo(request, body, logHeaders, hasRequestBody, logBody);
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        ResponseBody responseBody = response.getBody();
        long contentLength = responseBody.getContentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        logger.log("<-- " + response.getCode() + (response.getMessage().isEmpty() ? "" : ' ' + response.getMessage())
                + ' ' + request.getUrl().getUrl() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body"
                : "") + ')');
        byte[] responseBodyBytes = responseBody.bytes();
        if (logHeaders) {
            Headers headers = response.getHeaders();
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                logHeader(headers, i);
            }
            if (!logBody) {
                logger.log("<-- END HTTP");
            } else {
                String bodyText = StringUtils.byte2Str(responseBodyBytes);
                logger.log("<-- END HTTP (" + bodyText + "-byte body)");
            }
        }
        return rebuildResponse(response, responseBodyBytes);
    }

    private void logRequestInfo(Request request, RequestBody body, boolean logHeaders, boolean hasRequestBody,
                                boolean logBody) throws IOException {
        if (logHeaders) {
            if (hasRequestBody) {
                if (body.contentType() != null) {
                    logger.log("Content-Type: " + body.contentType());
                }
                if (body.contentLength() != -1) {
                    logger.log("Content-Length: " + body.contentLength());
                }
            }
            Headers headers = request.getHeaders();
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    logHeader(headers, i);
                }
            }
            if (!logBody || !hasRequestBody) {
                logger.log("--> END " + request.getMethod());
            } else {
                logger.log("");
                logger.log(StringUtils.byte2Str(body.body()));
                logger.log("--> END " + request.getMethod() + " (" + body.contentLength() + "-byte body)");
            }
        }
    }

    private void logHeader(Headers headers, int i) {
        String value = headersToRedact.contains(headers.name(i)) ? "██" : headers.value(i);
        logger.log(headers.name(i) + ": " + value);
    }

    /**
     * Add header names to redact from the logs. Their values will not be printed.
     */
    public final void redactHeader(String name) {
        Set<String> newHeadersToRedact = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        newHeadersToRedact.addAll(headersToRedact);
        newHeadersToRedact.add(name);
        this.headersToRedact = newHeadersToRedact;
    }

    /**
     * The logging level.
     */
    public enum Level {
        /**
         * No logs.
         */
        NONE,

        /**
         * Logs request and response lines.
         * <p>
         * Example:
         * <pre>{@code
         * --> POST /greeting http/1.1 (3-byte body)
         *
         * <-- 200 OK (22ms, 6-byte body)
         * }</pre>
         */
        BASIC,

        /**
         * Logs request and response lines and their respective headers.
         * <p>
         * Example:
         * <pre>{@code
         * --> POST /greeting http/1.1
         * Host: example.com
         * Content-Type: plain/text
         * Content-Length: 3
         * --> END POST
         *
         * <-- 200 OK (22ms)
         * Content-Type: plain/text
         * Content-Length: 6
         * <-- END HTTP
         * }</pre>
         */
        HEADERS,

        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         * <p>
         * Example:
         * <pre>{@code
         * --> POST /greeting http/1.1
         * Host: example.com
         * Content-Type: plain/text
         * Content-Length: 3
         *
         * Hi?
         * --> END GET
         *
         * <-- 200 OK (22ms)
         * Content-Type: plain/text
         * Content-Length: 6
         *
         * Hello!
         * <-- END HTTP
         * }</pre>
         */
        BODY
    }

    public interface Logger2 {
        void log(String message);

        /**
         * A {@link Logger2} defaults output appropriate for the current platform.
         */
        Logger2 DEFAULT = new Logger2() {
            @Override
            public void log(String message) {
                PhX.log().i(TAG, message);
            }
        };
    }
}
