package com.huawei.hae.mcloud.bundle.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * A JDK HttpServer on 127.0.0.1 that the app.backend.url setting points at while a test runs; the
 * answer function gets each exchange with its body read. Tests using it move to the replacement
 * server of stubs/ package backend once that exists.
 */
public final class LocalBackend {

    /**
     * Answers a request: given the exchange and its body, returns the JSON to send with status 200.
     */
    public interface Answer {
        String answer(HttpExchange exchange, String body) throws IOException;
    }

    private final HttpServer server;

    public LocalBackend(Answer answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = answer.answer(exchange, read(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("app.backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        System.clearProperty("app.backend.url");
        server.stop(0);
    }

    /**
     * Runs the main looper until done holds (callbacks of background calls are posted there), at
     * most thirty seconds.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
