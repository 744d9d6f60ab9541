/*
 * Part of the replacement backend (see BackendServer): one request as the handlers read it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Method, path, headers, query and form fields, uploaded files and the request's JSON parameters,
 * with the helpers the handlers share: reading a field, the language, the user, filtering and
 * paging a list.
 */
public final class Request {

    /**
     * Form or query fields that carry the JSON parameters, in the order they are looked for (an
     * upload carries them in its "param" part).
     */
    private static final String[] JSON_FIELDS = {"requestParamaters", "paramaters", "requestParas", "param"};

    public final String method;
    /** The whole request path, e.g. "/mcloud/umag/FreeProxyForText/ebgapp_service_common/msg/x". */
    public final String path;
    /** The registered path this request matched, e.g. "msg/x". */
    public final String service;
    public final Store store;
    public final byte[] body;
    /** Header names in lower case. */
    final Map<String, String> headers;
    final Map<String, String> fields = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private JsonObject json;

    Request(String method, String path, String service, String query, Map<String, String> headers, byte[] body,
            Store store) {
        this.method = method;
        this.path = path;
        this.service = service;
        this.headers = headers;
        this.body = body;
        this.store = store;
        parseFields(query);
        String type = header("content-type").toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseFields(new String(body, StandardCharsets.ISO_8859_1));
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, fields, files);
        }
    }

    public String header(String name) {
        String value = headers.get(name.toLowerCase(Locale.ROOT));
        return value == null ? "" : value;
    }

    /**
     * A form, multipart or query field, "" when absent.
     */
    public String field(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /**
     * An uploaded file by its part name, or null.
     */
    public byte[] file(String name) {
        return files.get(name);
    }

    public Map<String, byte[]> files() {
        return files;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /**
     * The request's JSON parameters: the field requestParamaters (or paramaters, requestParas),
     * decrypted when the client sealed it (see Crypto), else a JSON body; an empty object when
     * there are none or they are not JSON.
     */
    public JsonObject json() {
        if (json == null) {
            String text = null;
            for (String name : JSON_FIELDS) {
                if (fields.containsKey(name)) {
                    text = fields.get(name);
                    if ("param".equals(name)) {
                        // An upload's part is not form-decoded on the way: the app's URL encoding
                        // is still on it.
                        text = decode(text);
                    }
                    break;
                }
            }
            if (text == null) {
                text = bodyText();
            } else if ("true".equals(string(systemHeader(), "aesgcmEncode"))) {
                text = Crypto.openRequest(text, systemHeader());
            }
            json = parseObject(text);
        }
        return json;
    }

    /**
     * The app's systemHeaderConstants header as JSON (appId, systemType, deviceUuid, userName, ...).
     */
    public JsonObject systemHeader() {
        return parseObject(header("systemHeaderConstants"));
    }

    /**
     * A parameter as text: from the JSON parameters, else the form or query field; "" when absent.
     */
    public String string(String name) {
        String value = string(json(), name);
        return value.isEmpty() ? field(name) : value;
    }

    /**
     * The first of these parameters that is not empty, or "".
     */
    public String first(String... names) {
        for (String name : names) {
            String value = string(name);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    public int integer(String name, int fallback) {
        return toInt(string(name), fallback);
    }

    static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * "zh" or "en" from the request's language field (language, lang, languageType, syslang or the
     * lang header; the app sends "0"/"1", "zh"/"en", "cn", "zh_CN", ...), or "" when none is given.
     */
    public String language() {
        String value = first("language", "lang", "languageType", "syslang");
        return Store.language(value.isEmpty() ? header("lang") : value);
    }

    /**
     * The signed-in user: the account of the session the login exchange issued (cookie "sid", or
     * the X-MMCSP-TOKEN header carrying the token findUserInfo gave), else the userName the app puts
     * in systemHeaderConstants; null when none names a known user.
     */
    public JsonObject user() {
        String sid = cookie("sid").isEmpty() ? header("X-MMCSP-TOKEN") : cookie("sid");
        String account = sid.isEmpty() ? "" : store.accountOfSession(sid);
        if (account.isEmpty()) {
            account = string(systemHeader(), "userName");
        }
        return store.user(account);
    }

    public String cookie(String name) {
        for (String part : header("cookie").split(";")) {
            int at = part.indexOf('=');
            if (at > 0 && part.substring(0, at).trim().equals(name)) {
                return part.substring(at + 1).trim();
            }
        }
        return "";
    }

    /**
     * The items that match the request: its language, its type (typeId, typeID, typeIDList,
     * docTypeId against the item's typeId), its tag (tagId, tagIDList against the item's tagId or
     * tags) and its keyword (keyWords, keyword, keyWord, voiceContent against the item's titles and
     * texts). A criterion the request leaves empty, or an item lacks, does not filter.
     */
    public JsonArray filter(JsonArray items) {
        String language = language();
        Set<String> types = values("typeId", "typeID", "typeIDList", "docTypeId");
        Set<String> tags = values("tagId", "tagID", "tagIDList");
        String keyword = first("keyWords", "keyword", "keyWord", "voiceContent").toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (!language.isEmpty() && item.has("language") && !language.equals(Store.language(string(item, "language")))) {
                continue;
            }
            if (!types.isEmpty() && item.has("typeId") && !types.contains(string(item, "typeId"))) {
                continue;
            }
            if (!tags.isEmpty() && (item.has("tagId") || item.has("tags")) && !matchesTag(item, tags)) {
                continue;
            }
            if (!keyword.isEmpty() && !mentions(item, keyword)) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * One page of the list, by the request's currentPage (or curentPage, pageIndex; from 1) and
     * pageSize (all when absent).
     */
    public JsonArray page(JsonArray items) {
        int page = Math.max(1, toInt(first("currentPage", "curentPage", "pageIndex"), 1));
        int size = integer("pageSize", Integer.MAX_VALUE);
        if (size <= 0) {
            size = Integer.MAX_VALUE;
        }
        JsonArray result = new JsonArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < items.size() && i < from + size; i++) {
            result.add(items.get((int) i));
        }
        return result;
    }

    /**
     * The values of these parameters, each a single value, a comma list or a JSON array.
     */
    private Set<String> values(String... names) {
        Set<String> result = new HashSet<>();
        for (String name : names) {
            JsonElement value = json().get(name);
            if (value != null && value.isJsonArray()) {
                for (JsonElement each : value.getAsJsonArray()) {
                    addValue(result, each.isJsonPrimitive() ? each.getAsString() : each.toString());
                }
            } else {
                for (String each : string(name).split(",")) {
                    addValue(result, each);
                }
            }
        }
        return result;
    }

    private static void addValue(Set<String> values, String value) {
        if (!value.trim().isEmpty()) {
            values.add(value.trim());
        }
    }

    private static boolean matchesTag(JsonObject item, Set<String> tags) {
        if (tags.contains(string(item, "tagId"))) {
            return true;
        }
        JsonElement list = item.get("tags");
        if (list != null && list.isJsonArray()) {
            for (JsonElement tag : list.getAsJsonArray()) {
                if (tags.contains(tag.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean mentions(JsonObject item, String keyword) {
        for (String name : new String[] {"title", "docTitle", "dDocTitle", "name", "summary", "description",
                "content", "keywords"}) {
            if (string(item, name).toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A member as text ("" when absent or null; numbers and booleans as written).
     */
    public static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text == null ? "" : text);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // not JSON: no parameters
        }
        return new JsonObject();
    }

    private void parseFields(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            String name = at < 0 ? pair : pair.substring(0, at);
            String value = at < 0 ? "" : pair.substring(at + 1);
            fields.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * multipart/form-data: text parts become fields, parts with a file name become files.
     */
    private static final class Multipart {
        static void parse(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files) {
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return;
            }
            String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attribute(head, "name");
                if (name == null) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (attribute(head, "filename") != null) {
                    files.put(name, bytes);
                } else {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String head, String name) {
            for (String line : List.of(head.split("\r\n"))) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    java.util.regex.Matcher matcher = java.util.regex.Pattern
                            .compile("[; ]" + name + "=\"([^\"]*)\"").matcher(line);
                    if (matcher.find()) {
                        return matcher.group(1);
                    }
                }
            }
            return null;
        }
    }
}
