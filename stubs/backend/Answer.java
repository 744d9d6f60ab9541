/*
 * Part of the replacement backend (see BackendServer): an HTTP answer.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Status, headers and body of one answer.
 */
public final class Answer {

    final int status;
    final String contentType;
    final byte[] body;
    final List<String[]> headers = new ArrayList<>();

    private Answer(int status, String contentType, String body) {
        this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private Answer(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Answer json(JsonElement body) {
        return new Answer(200, "application/json;charset=UTF-8", body.toString());
    }

    /**
     * A JSON answer with another HTTP status, for clients that read the status (not the gateway's).
     */
    public static Answer json(int status, JsonElement body) {
        return new Answer(status, "application/json;charset=UTF-8", body.toString());
    }

    public static Answer html(String page) {
        return new Answer(200, "text/html;charset=UTF-8", page);
    }

    /**
     * A file's bytes, e.g. an uploaded picture served back.
     */
    public static Answer bytes(String contentType, byte[] body) {
        return new Answer(200, contentType, body);
    }

    /**
     * A JSON object of the given key/value pairs, e.g. object("statuscode", "200", "list", array).
     * Values are strings, numbers, booleans or JSON elements.
     */
    public static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else {
                object.addProperty(key, value == null ? null : String.valueOf(value));
            }
        }
        return object;
    }

    /**
     * Adds a response header, e.g. header("Set-Cookie", "sid=...; Path=/").
     */
    public Answer header(String name, String value) {
        headers.add(new String[] {name, value});
        return this;
    }
}
