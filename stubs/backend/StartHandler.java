/*
 * Part of the replacement backend (see BackendServer): what the app asks at start.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The splash image (baseInfo/findAppHomeSetInfo, seed "splashScreens"), the system messages
 * (msg/getNewPushMsgDate, msg/getPushMsgListByDate, seed "pushMessages") and the version check
 * (upgrade/appUpgrade, seed "releases", with the newest privacy statement to agree to).
 */
public class StartHandler implements Handler {

    @Override
    public String[] paths() {
        return new String[] {"baseInfo/findAppHomeSetInfo", "msg/getNewPushMsgDate", "msg/getPushMsgListByDate",
            "upgrade/appUpgrade"};
    }

    @Override
    public Answer handle(Request request) {
        switch (request.service) {
            case "baseInfo/findAppHomeSetInfo":
                return splash(request);
            case "msg/getNewPushMsgDate":
                return latestMessageDate(request);
            case "msg/getPushMsgListByDate":
                return messages(request);
            default:
                return upgrade(request);
        }
    }

    /**
     * The splash screen of the request's language and type: its image URLs for small, normal and
     * tall screens; none when the seed has none.
     */
    private Answer splash(Request request) {
        JsonObject answer = Answer.object("statuscode", "200");
        for (JsonElement element : request.filter(request.store.list("splashScreens"))) {
            JsonObject screen = element.getAsJsonObject();
            if (Request.string(screen, "type").equals(request.string("type"))) {
                for (String key : new String[] {"image_url", "small_imageUrl", "large_imageUrl", "latestPushDate"}) {
                    answer.addProperty(key, Request.string(screen, key));
                }
                break;
            }
        }
        return Answer.json(answer);
    }

    /**
     * The send date of the newest message of the request's system type and language.
     */
    private Answer latestMessageDate(Request request) {
        String latest = "";
        for (JsonElement message : messagesFor(request)) {
            String date = Request.string(message.getAsJsonObject(), "sendDate");
            if (date.compareTo(latest) > 0) {
                latest = date;
            }
        }
        return Answer.json(Answer.object("statuscode", "200", "latestPushDate", latest));
    }

    /**
     * The messages sent since installDate to the request's system type, language and account (or
     * to everyone), oldest first, paged.
     */
    private Answer messages(Request request) {
        String installDate = request.string("installDate");
        String account = request.string("account");
        JsonArray list = new JsonArray();
        for (JsonElement element : messagesFor(request)) {
            JsonObject message = element.getAsJsonObject();
            String to = Request.string(message, "account");
            if (Request.string(message, "sendDate").compareTo(installDate) >= 0
                    && (to.isEmpty() || to.equalsIgnoreCase(account))) {
                list.add(message);
            }
        }
        return Answer.json(Answer.object("statuscode", "200", "totalCount", list.size(), "msgList", request.page(list)));
    }

    private JsonArray messagesFor(Request request) {
        JsonArray result = new JsonArray();
        for (JsonElement message : request.filter(request.store.list("pushMessages"))) {
            if (Request.string(message.getAsJsonObject(), "systemType").equals(request.string("systemType"))) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Form paramaters {type, version}: the newest release of that type; mustUpgrade 0 when the
     * version is current, 2 when it is older than the release's minVersion, else 1. With the
     * newest privacy statement (see privacy).
     */
    private Answer upgrade(Request request) {
        JsonObject newest = null;
        for (JsonElement element : request.store.list("releases")) {
            JsonObject release = element.getAsJsonObject();
            if (Request.string(release, "type").equals(request.string("type"))
                    && (newest == null || compare(Request.string(release, "version"), Request.string(newest, "version")) > 0)) {
                newest = release;
            }
        }
        String version = request.string("version");
        JsonObject answer;
        if (newest == null || compare(version, Request.string(newest, "version")) >= 0) {
            answer = Answer.object("statuscode", "200", "mustUpgrade", "0", "version", version);
        } else {
            answer = Answer.object("statuscode", "200",
                    "mustUpgrade", compare(version, Request.string(newest, "minVersion")) < 0 ? "2" : "1");
            for (String key : new String[] {"version", "localUrl", "marketUrl", "newAppSize", "bescribedCN", "bescribedEN"}) {
                answer.addProperty(key, Request.string(newest, key));
            }
        }
        privacy(request, answer);
        return Answer.json(answer);
    }

    /**
     * The newest privacy statement (seed "privacyStatements"): its version, its page in the
     * request's language and in each language (pricacyUrlCN, pricacyUrlEN), and updatePricacyFlag 0
     * while the account (signed out: the device, sysUniqueId) has not agreed to it in the operation
     * log (operationType 2, attr1 1), else 1.
     */
    private static void privacy(Request request, JsonObject answer) {
        String newest = "";
        for (JsonElement element : request.store.list("privacyStatements")) {
            String version = Request.string(element.getAsJsonObject(), "pricacyVersion");
            if (compare(version, newest) > 0) {
                newest = version;
            }
        }
        if (newest.isEmpty()) {
            return;
        }
        String urlCn = "";
        String urlEn = "";
        for (JsonElement element : request.store.list("privacyStatements")) {
            JsonObject statement = element.getAsJsonObject();
            if (newest.equals(Request.string(statement, "pricacyVersion"))) {
                if ("zh".equals(Store.language(Request.string(statement, "language")))) {
                    urlCn = Request.string(statement, "url");
                } else {
                    urlEn = Request.string(statement, "url");
                }
            }
        }
        String account = request.string("account");
        String device = request.string("sysUniqueId");
        boolean agreed = false;
        for (JsonElement element : request.store.list("operationLogs")) {
            JsonObject log = element.getAsJsonObject();
            agreed |= "2".equals(Request.string(log, "operationType")) && "1".equals(Request.string(log, "attr1"))
                    && newest.equals(Request.string(log, "operationDesc"))
                    && (account.isEmpty() ? device.equals(Request.string(log, "sysUniqueId"))
                            : account.equalsIgnoreCase(Request.string(log, "account")));
        }
        answer.addProperty("pricacyVersion", newest);
        answer.addProperty("pricacyUrl", "zh".equals(request.language()) ? urlCn : urlEn);
        answer.addProperty("pricacyUrlCN", urlCn);
        answer.addProperty("pricacyUrlEN", urlEn);
        answer.addProperty("updatePricacyFlag", agreed ? 1 : 0);
    }

    /**
     * Compares dotted version names number by number ("1.10" after "1.9"; missing parts are 0).
     */
    static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int x = i < left.length ? Request.toInt(left[i].replaceAll("\\D", ""), 0) : 0;
            int y = i < right.length ? Request.toInt(right[i].replaceAll("\\D", ""), 0) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
