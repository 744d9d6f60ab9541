/*
 * Stand-in for the app's servers, which cannot be reached here: the gateway
 * (.../mcloud/umag/FreeProxyForText/ebgapp_service_common/<path>, .../ProxyForText/ebgapp_service/<path>,
 * uploads), the sign-in servers (phoenix uniportal/rest/token/mtokenauth, the hae login under
 * /mcloud/umag/), the order-query services/... and the document servers. A small HTTP server on
 * 127.0.0.1 (JDK HttpServer) that answers the app's real paths from seed data and from what
 * clients post. The app reaches it when the system property app.backend.url is set to its URL:
 * every place the app builds a server URL then swaps scheme and host for that value and keeps the
 * path.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Start with {@link #start(int)} (port 0 = a free one) or from the command line:
 * {@code java -cp <class path> backend.BackendServer [port]}. At start it registers every
 * {@code backend.*Handler} class (see {@link Handler}) and merges every {@code backend/*.json}
 * seed file (see {@link Store}).
 */
public final class BackendServer {

    private final HttpServer server;
    private final ServerSocket front;
    private final Map<String, Handler> handlers = new TreeMap<>();
    private final Store store;
    private final String url;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        url = "http://127.0.0.1:" + front.getLocalPort();
        JsonObject data = new JsonObject();
        for (String name : packageEntries(".json")) {
            Store.merge(data, read(BackendServer.class.getResourceAsStream(name)), url, name);
        }
        store = new Store(data, url);
        for (String name : packageEntries("Handler.class")) {
            register(name.substring(0, name.length() - ".class".length()));
        }
        server.createContext("/", this::serve);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        Thread accept = new Thread(backend::accept, "backend-accept");
        accept.setDaemon(true);
        accept.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend listening on " + backend.url() + " (" + backend.handlers.size()
                + " paths); run the app with -Dapp.backend.url=" + backend.url());
    }

    /**
     * The server's URL, the value for app.backend.url, e.g. "http://127.0.0.1:8123".
     */
    public String url() {
        return url;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
    }

    /**
     * The JDK server answers 400 to a request line whose target holds characters a URI may not
     * hold raw, such as the braces of the JSON some app queries carry
     * (audioVoice/createoperatelog?requestParamaters={"docId":...}). So each connection comes in
     * here: its request line gets those characters percent-encoded, it asks the server to close
     * after the answer (the next request comes on a new connection and passes here too), and the
     * rest goes through unchanged.
     */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Thread relay = new Thread(() -> relay(client), "backend-relay");
                relay.setDaemon(true);
                relay.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void relay(Socket client) {
        try (Socket outer = client; Socket inner = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(outer.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int last = 0;
            for (int b; last != 0x0d0a0d0a && (b = in.read()) >= 0; last = last << 8 | b) {
                head.write(b);
            }
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            StringBuilder fixed = new StringBuilder(encodeTarget(lines[0])).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].toLowerCase(Locale.ROOT).startsWith("connection:")) {
                    fixed.append(lines[i]).append("\r\n");
                }
            }
            OutputStream toServer = inner.getOutputStream();
            toServer.write(fixed.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            Thread body = new Thread(() -> {
                try {
                    in.transferTo(toServer);
                    inner.shutdownOutput();
                } catch (IOException ignored) {
                    // the answer is complete and both sides are closed
                }
            }, "backend-relay-body");
            body.setDaemon(true);
            body.start();
            inner.getInputStream().transferTo(outer.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /**
     * The request line with the characters of its target that a URI may not hold raw as %XX.
     */
    static String encodeTarget(String requestLine) {
        int start = requestLine.indexOf(' ') + 1;
        int end = requestLine.lastIndexOf(' ');
        if (start <= 0 || end < start) {
            return requestLine;
        }
        StringBuilder line = new StringBuilder(requestLine.substring(0, start));
        for (char c : requestLine.substring(start, end).toCharArray()) {
            if (c <= ' ' || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                line.append(String.format("%%%02X", (int) c));
            } else {
                line.append(c);
            }
        }
        return line.append(requestLine.substring(end)).toString();
    }

    private void register(String simpleName) {
        try {
            Class<?> type = Class.forName("backend." + simpleName, true, BackendServer.class.getClassLoader());
            if (!Handler.class.isAssignableFrom(type) || type.isInterface()
                    || java.lang.reflect.Modifier.isAbstract(type.getModifiers())) {
                return;
            }
            Handler handler = (Handler) type.getDeclaredConstructor().newInstance();
            for (String path : handler.paths()) {
                Handler there = handlers.put(path, handler);
                if (there != null) {
                    throw new IllegalStateException("path " + path + " is answered by both "
                            + there.getClass().getSimpleName() + " and " + simpleName);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register handler " + simpleName, e);
        }
    }

    /**
     * The handler whose registered path is the longest tail (whole segments) of the request path.
     */
    Handler route(String path, String[] matched) {
        String tail = path.startsWith("/") ? path.substring(1) : path;
        while (true) {
            Handler handler = handlers.get(tail);
            if (handler != null) {
                matched[0] = tail;
                return handler;
            }
            int slash = tail.indexOf('/');
            if (slash < 0) {
                return null;
            }
            tail = tail.substring(slash + 1);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        try {
            String[] matched = new String[1];
            Handler handler = route(path, matched);
            if (handler == null) {
                answer = Answer.json(Answer.object("statuscode", "500", "resultCode", "500",
                        "resultMsg", "no service at " + path));
            } else {
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                    headers.put(header.getKey().toLowerCase(Locale.ROOT), String.join("; ", header.getValue()));
                }
                Request request = new Request(exchange.getRequestMethod(), path, matched[0],
                        exchange.getRequestURI().getRawQuery(), headers, readBytes(exchange.getRequestBody()), store);
                synchronized (store) {
                    answer = handler.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = Answer.json(Answer.object("statuscode", "500", "resultCode", "500",
                    "resultMsg", String.valueOf(e)));
        }
        for (String[] header : answer.headers) {
            exchange.getResponseHeaders().add(header[0], header[1]);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(answer.status, answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /**
     * Names of the files in this class's package (directory or jar) that end with the suffix,
     * nested classes left out.
     */
    private static List<String> packageEntries(String suffix) throws IOException {
        List<String> names = new ArrayList<>();
        URL self = BackendServer.class.getClassLoader().getResource("backend/BackendServer.class");
        if (self == null) {
            throw new IOException("backend classes not found on the class path");
        }
        if ("jar".equals(self.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) self.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith("backend/") && name.indexOf('/', 8) < 0) {
                        names.add(name.substring(8));
                    }
                }
            }
        } else {
            try {
                String[] files = new File(self.toURI()).getParentFile().list();
                if (files != null) {
                    Collections.addAll(names, files);
                }
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
        }
        names.removeIf(name -> !name.endsWith(suffix) || name.contains("$"));
        Collections.sort(names);
        return names;
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
