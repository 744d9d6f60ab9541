/*
 * Part of the replacement backend (see BackendServer): its data.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The data the server answers from: the seed files (every backend/*.json resource, merged; arrays
 * under the same top-level name are joined, other names may stand in one file only; "{base}" in
 * them becomes the server's own URL) and what clients post, which handlers add to the same lists
 * so later reads return it. Also the login state: mtokens, sessions and signed-in devices.
 */
public final class Store {

    private final JsonObject data;
    private final String base;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, String> mtokens = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> devices = new HashMap<>();

    Store(JsonObject data, String base) {
        this.data = data;
        this.base = base;
        for (JsonElement user : list("users")) {
            String mtoken = Request.string(user.getAsJsonObject(), "mtoken");
            if (!mtoken.isEmpty()) {
                mtokens.put(mtoken, Request.string(user.getAsJsonObject(), "account"));
            }
        }
    }

    static void merge(JsonObject into, String seedText, String base, String name) {
        JsonObject seed = JsonParser.parseString(seedText.replace("{base}", base)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            JsonElement there = into.get(entry.getKey());
            if (there == null) {
                into.add(entry.getKey(), entry.getValue());
            } else if (there.isJsonArray() && entry.getValue().isJsonArray()) {
                there.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
            } else {
                throw new IllegalStateException("seed " + name + ": \"" + entry.getKey() + "\" stands in another seed file");
            }
        }
    }

    /**
     * The server's own URL, e.g. "http://127.0.0.1:8123".
     */
    public String base() {
        return base;
    }

    /**
     * The live list of this name (created empty when no seed has it). Handlers add posted items to
     * it.
     */
    public synchronized JsonArray list(String name) {
        JsonElement list = data.get(name);
        if (list == null) {
            list = new JsonArray();
            data.add(name, list);
        }
        return list.getAsJsonArray();
    }

    /**
     * A seed object of this name (e.g. a settings block), empty when none.
     */
    public synchronized JsonObject object(String name) {
        JsonElement object = data.get(name);
        return object != null && object.isJsonObject() ? object.getAsJsonObject() : new JsonObject();
    }

    /**
     * The first item of the list whose field has this value, or null.
     */
    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement item : list(list)) {
            if (!value.isEmpty() && value.equals(Request.string(item.getAsJsonObject(), field))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Adds an item to the list, giving it an "id" when it has none, and returns it.
     */
    public synchronized JsonObject add(String list, JsonObject item) {
        if (!item.has("id")) {
            item.addProperty("id", nextId());
        }
        list(list).add(item);
        return item;
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /**
     * The seed user with this account (case-insensitive), or null.
     */
    public synchronized JsonObject user(String account) {
        for (JsonElement user : list("users")) {
            if (account != null && !account.isEmpty()
                    && account.equalsIgnoreCase(Request.string(user.getAsJsonObject(), "account"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A new mtoken for the account: the long-lived token a device keeps to sign in again.
     */
    public synchronized String issueMtoken(String account) {
        String mtoken = "mt-" + UUID.randomUUID();
        mtokens.put(mtoken, account);
        return mtoken;
    }

    /**
     * The account an mtoken was issued to, "" when unknown or revoked.
     */
    public synchronized String accountOfMtoken(String mtoken) {
        String account = mtokens.get(mtoken);
        return account == null ? "" : account;
    }

    public synchronized void revokeMtoken(String mtoken) {
        mtokens.remove(mtoken);
    }

    /**
     * A new session id (the "sid" cookie) for the account.
     */
    public synchronized String openSession(String account) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, account);
        return sid;
    }

    public synchronized String accountOfSession(String sid) {
        String account = sessions.get(sid);
        return account == null ? "" : account;
    }

    /**
     * The devices an account is signed in on (live set).
     */
    public synchronized Set<String> devices(String account) {
        return devices.computeIfAbsent(account.toLowerCase(Locale.ROOT), key -> new HashSet<>());
    }

    /**
     * "zh" or "en" for the language values the app sends ("0"/"1", "zh", "cn", "zh_CN", "en", ...),
     * "" for none.
     */
    public static String language(String value) {
        String text = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            return "";
        }
        if (text.equals("0") || text.startsWith("zh") || text.startsWith("cn") || text.startsWith("ch")) {
            return "zh";
        }
        return "en";
    }
}
