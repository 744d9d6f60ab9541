/*
 * Runs a local HTTP server on a free port and publishes its address through the app.backend.url
 * system property. It answers the form-encoded posts that arrive under one context path. handle
 * decodes the form and picks an answer by the end of the request path, passing any other path to
 * answerService. answerService parses the msg field's head.serviceMethod and body params. Tests
 * fill orders, rows (through put), userCountry and userMobile before the screens call, then read
 * requests afterwards, often through lastRequest. start has to run before the app's first request;
 * stop clears the property and shuts the server down.
 */
package com.huawei.hwebgappstore.control.core.orderquery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order services the order-query screens call, on a JDK HttpServer at 127.0.0.1 reached
 * through app.backend.url; to be replaced by the stubs backend once it serves services/...
 * findOrderListSimple filters the orders given by fuzzyCondition, myOrder (w3Account "me") and
 * interest, then pages them by curPage/pageSize. The other methods answer the rows stored for the
 * key their request names (hwContractNo, methodName for the SCM service, P_CONTRACT_NUM for a
 * batch's materials, answered as {"result": rows}); the user info service
 * answers the account's country and a person's mobile.
 */
public class OrderServer {
    /**
     * The orders findOrderListSimple filters and pages, kept in the order the test adds them.
     */
    public final List<JSONObject> orders = new ArrayList<>();
    /** The signed-in account's country, which userInfo/getUserInfoServer answers. */
    public String userCountry = "China";
    /** The mobile number userInfo/getUserInfoServer answers for a person, none when null. */
    public String userMobile;
    /** Every request: serviceMethod (or methodName) and its condition object. */
    public final List<JSONObject> requests = new ArrayList<>();
    /**
     * Keyed "method/key", the form that both put and rowsFor build.
     */
    private final Map<String, JSONArray> rows = new HashMap<>();
    private HttpServer server;

    public void start() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 keeps the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only paths under this prefix reach handle; any other path gets the server's own
        // not-found answer.
        server.createContext("/mcloud/umag/ProxyForText/prmovmanage/services/", this::handle);
        server.start();
        // The property is set once the server is running, so the app only ever sees an address
        // that is listening.
        System.setProperty("app.backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        // The property is cleared before stopping, so later requests don't get this server's
        // address.
        System.clearProperty("app.backend.url");
        server.stop(0);
    }

    /** Rows answered to method for the given key (the request's hwContractNo or methodName). */
    public void put(String method, String key, JSONArray answer) {
        // For example, put("findX", "HW1", rows) stores the rows under "findX/HW1".
        rows.put(method + "/" + key, answer);
    }

    /**
     * Scans from the newest entry, so the latest matching request wins; returns null when none
     * matches. Only answerService and the SCM branch record requests.
     */
    public JSONObject lastRequest(String method) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (method.equals(requests.get(i).optString("method"))) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The whole body is read and decoded before the path is checked, because each branch reads
        // its fields from the form.
        Map<String, String> form = parseForm(read(exchange.getRequestBody()));
        String answer;
        try {
            if (exchange.getRequestURI().getPath().endsWith("getUserInfoServer")) {
                // When userMobile is null, JSONObject.put removes the key, so person_Mobile_Code
                // is absent from the answer.
                answer = new JSONObject().put("result", new JSONObject().put("location_country", userCountry)
                        .put("person_Mobile_Code", userMobile)).toString();
            } else if (exchange.getRequestURI().getPath().endsWith("materialDetails")) {
                // Material rows are keyed by P_CONTRACT_NUM; a missing key gets an empty array.
                answer = new JSONObject().put("result", rowsFor("materialDetails", form.get("P_CONTRACT_NUM"))).toString();
            } else if (exchange.getRequestURI().getPath().endsWith("getCustomerScmServer")) {
                // The SCM method name serves as both method and key, so the test stores its rows
                // with put(m, m, rows).
                String method = form.get("methodName");
                requests.add(new JSONObject().put("method", method).put("xml", form.get("xml")));
                // The SCM answer nests the rows as {"result":[{"BO": rows}]}.
                answer = new JSONObject().put("result", new JSONArray().put(
                        new JSONObject().put("BO", rowsFor(method, method)))).toString();
            } else {
                // Any other path must carry a msg form field holding the service JSON.
                answer = answerService(new JSONObject(form.get("msg")));
            }
        } catch (Exception e) {
            // Any failure, such as a missing msg, is rethrown as an IOException, so no 200 answer
            // is written.
            throw new IOException(e);
        }
        // The Content-Length is the UTF-8 byte count, which differs from the character count for
        // non-ASCII text.
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answerService(JSONObject msg) throws Exception {
        // The service method name is trimmed, so padding around it still matches.
        String method = msg.getJSONObject("head").getString("serviceMethod").trim();
        JSONArray params = msg.getJSONObject("body").optJSONArray("params");
        JSONObject condition = new JSONObject();
        JSONObject paging = new JSONObject();
        // String params that start with "{" are parsed as objects; an object with curPage becomes
        // the paging and any other replaces the condition. Other strings go into the condition
        // under "arg" plus their index.
        for (int i = 0; params != null && i < params.length(); i++) {
            String param = params.getString(i);
            if (param.startsWith("{")) {
                JSONObject object = new JSONObject(param);
                if (object.has("curPage")) {
                    paging = object;
                } else {
                    condition = object;
                }
            } else {
                condition.put("arg" + i, param);
            }
        }
        // The recorded request is a copy of the condition plus the method and the page asked for,
        // 1 when no paging object came.
        requests.add(new JSONObject(condition.toString()).put("method", method)
                .put("curPage", paging.optInt("curPage", 1)));
        Object resultMsg;
        if ("findOrderListSimple".equals(method)) {
            resultMsg = new JSONObject().put("result", orderPage(condition, paging));
        } else if ("addComment".equals(method) || "upsertInterestOrder".equals(method)) {
            // Comments and interest changes are only acknowledged; nothing is stored.
            resultMsg = true;
        } else {
            // Other methods answer the rows put for the condition's hwContractNo, and two of them
            // wrap those rows in {"result": …}.
            resultMsg = rowsFor(method, condition.optString("hwContractNo"));
            if ("findAppraiseList".equals(method) || "queryResellerOwesMaterial".equals(method)) {
                resultMsg = new JSONObject().put("result", resultMsg);
            }
        }
        // Every service answer shares this envelope: status "0", resultCode "001", and the
        // method's result as resultMsg.
        return new JSONObject().put("status", "0").put("result",
                new JSONObject().put("resultCode", "001").put("resultMsg", resultMsg)).toString();
    }

    private JSONArray orderPage(JSONObject condition, JSONObject paging) {
        String keyword = condition.optString("fuzzyCondition");
        boolean mine = "true".equals(condition.optString("myOrder"));
        boolean interest = "true".equals(condition.optString("interest"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : orders) {
            // An empty keyword matches every order, and otherwise a substring of name or
            // agreementNumber matches. myOrder "true" keeps w3Account "me", and interest "true"
            // keeps interest "Y".
            if ((keyword.isEmpty() || order.optString("name").contains(keyword)
                    || order.optString("agreementNumber").contains(keyword))
                    && (!mine || "me".equals(order.optString("w3Account")))
                    && (!interest || "Y".equals(order.optString("interest")))) {
                found.add(order);
            }
        }
        // With pageSize 10 and curPage 2, from is 10 and the page holds indices 10 to 19; eleven
        // matches give one order, and a page past the end is empty.
        int size = paging.optInt("pageSize", 10);
        int from = (paging.optInt("curPage", 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            page.put(found.get(i));
        }
        return page;
    }

    private JSONArray rowsFor(String method, String key) {
        JSONArray answer = rows.get(method + "/" + key);
        // An absent key gives an empty array rather than null.
        return answer == null ? new JSONArray() : answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1, copying only the n bytes each call filled.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        // Pairs with no '=' or with an empty name are skipped, and a repeated name keeps its last
        // value; URLDecoder also turns '+' into a space.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
