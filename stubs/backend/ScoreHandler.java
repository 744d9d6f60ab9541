/*
 * Part of the replacement backend (see BackendServer): the points (score) paths of the app.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Points awarded for the actions of seed "scoreRules" (userScoreInfo/handleUserScore, recorded in
 * "scoreRecords"; type 110 exchanges a score-mall item for its points, kept in "ownedGoods"), the
 * week and total rankings (week = points earned in the last seven days, total = the account's
 * score), the mall's banners and goods ("scoreMallBanners", "scoreMallGoods") and the account
 * code the lottery page takes.
 */
public class ScoreHandler implements Handler {

    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    @Override
    public String[] paths() {
        return new String[] {"userScoreInfo/findUserScoreRankNew", "userScoreInfo/encAccountNew",
            "userScoreInfo/goodsList", "userScoreInfo/handleUserScore", "public/showScoreMall"};
    }

    @Override
    public Answer handle(Request request) {
        switch (request.service) {
            case "userScoreInfo/findUserScoreRankNew":
                return rank(request);
            case "userScoreInfo/encAccountNew":
                return encAccount(request);
            case "userScoreInfo/goodsList":
                return Answer.json(Answer.object("statuscode", "200", "list",
                        group(goods(request, request.string("userId"), request.string("typeId")))));
            case "userScoreInfo/handleUserScore":
                return handleScore(request);
            default:
                return mall(request);
        }
    }

    static boolean owns(Store store, String account, String itemCode) {
        for (JsonElement element : store.list("ownedGoods")) {
            JsonObject owned = element.getAsJsonObject();
            if (account.equalsIgnoreCase(Request.string(owned, "account"))
                    && itemCode.equals(Request.string(owned, "itemCode"))) {
                return true;
            }
        }
        return false;
    }

    private Answer rank(Request request) {
        JsonObject me = request.store.user(request.string("account"));
        List<JsonObject> week = new ArrayList<>();
        List<JsonObject> total = new ArrayList<>();
        for (JsonElement element : request.store.list("users")) {
            JsonObject user = element.getAsJsonObject();
            week.add(entry(user, String.valueOf(weekPoints(request.store, Request.string(user, "account")))));
            total.add(entry(user, Request.string(user, "score")));
        }
        week.sort((a, b) -> Integer.compare(points(b), points(a)));
        total.sort((a, b) -> Integer.compare(points(b), points(a)));
        JsonObject answer = Answer.object("statuscode", "200", "weekList", ranked(week), "totalList", ranked(total));
        if (me != null) {
            answer.add("weekUserInfo", find(week, Request.string(me, "account")));
            answer.add("totalUserInfo", find(total, Request.string(me, "account")));
        }
        return Answer.json(answer);
    }

    private static JsonObject entry(JsonObject user, String score) {
        return Answer.object("account", Request.string(user, "account"), "username", Request.string(user, "userName"),
                "nickName", Request.string(user, "nickName"), "score", score, "userImageUrl",
                Request.string(user, "userImageUrl"), "imageUrl", Request.string(user, "imageUrl"), "grade",
                Request.string(user, "grade"), "attr1", Request.toInt(Request.string(user, "attr1"), 0));
    }

    private static int points(JsonObject entry) {
        return Request.toInt(Request.string(entry, "score"), 0);
    }

    private static JsonArray ranked(List<JsonObject> entries) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).addProperty("rankID", String.valueOf(i + 1));
            list.add(entries.get(i));
        }
        return list;
    }

    private static JsonObject find(List<JsonObject> entries, String account) {
        for (JsonObject entry : entries) {
            if (account.equalsIgnoreCase(Request.string(entry, "account"))) {
                return entry;
            }
        }
        return new JsonObject();
    }

    private static int weekPoints(Store store, String account) {
        long since = System.currentTimeMillis() - WEEK_MILLIS;
        int sum = 0;
        for (JsonElement element : store.list("scoreRecords")) {
            JsonObject record = element.getAsJsonObject();
            if (account.equalsIgnoreCase(Request.string(record, "account")) && millis(Request.string(record, "date")) >= since) {
                sum += Request.toInt(Request.string(record, "points"), 0);
            }
        }
        return sum;
    }

    private static long millis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.ROOT).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private Answer encAccount(Request request) {
        String account = request.string("account");
        if (request.store.user(account) == null) {
            return Answer.json(Answer.object("statuscode", "500", "resultMsg", "unknown account"));
        }
        return Answer.json(Answer.object("statuscode", "200", "encAccount",
                Base64.getUrlEncoder().encodeToString(account.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * statuscode 200 with the award message; 600 without a known account, 500 for an action that
     * earns nothing; for an exchange (type 110) 900 for an unknown item and 700 when the points do
     * not reach its price.
     */
    private Answer handleScore(Request request) {
        JsonObject user = request.store.user(request.string("account"));
        if (user == null) {
            return Answer.json(Answer.object("statuscode", "600", "resultMsg", "not signed in"));
        }
        String account = Request.string(user, "account");
        int score = Request.toInt(Request.string(user, "score"), 0);
        String type = request.string("type");
        if ("110".equals(type)) {
            String itemCode = request.string("itemCode");
            JsonObject goods = request.store.find("scoreMallGoods", "itemCode", itemCode);
            if (goods == null) {
                return Answer.json(Answer.object("statuscode", "900", "resultMsg", "no such item"));
            }
            if (!owns(request.store, account, itemCode)) {
                int price = Request.toInt(Request.string(goods, "integral"), 0);
                if (score < price) {
                    return Answer.json(Answer.object("statuscode", "700", "resultMsg", "not enough points"));
                }
                user.addProperty("score", String.valueOf(score - price));
                request.store.add("ownedGoods", Answer.object("account", account, "itemCode", itemCode));
                request.store.add("scoreRecords", Answer.object("account", account, "type", type, "points", -price,
                        "date", SettingsHandler.now()));
            }
            return Answer.json(Answer.object("statuscode", "200", "msg_ch", "兑换成功", "msg_en", "Exchanged"));
        }
        JsonObject rule = request.store.find("scoreRules", "type", type);
        if (rule == null) {
            return Answer.json(Answer.object("statuscode", "500", "resultMsg", "no points for this action"));
        }
        int points = Request.toInt(Request.string(rule, "points"), 0);
        user.addProperty("score", String.valueOf(score + points));
        request.store.add("scoreRecords", Answer.object("account", account, "type", type, "points", points,
                "date", SettingsHandler.now()));
        return Answer.json(Answer.object("statuscode", "200", "msg_ch", Request.string(rule, "msg_ch"),
                "msg_en", Request.string(rule, "msg_en")));
    }

    /**
     * The goods of the type, each with whether the account owns it ("1"/"0") and uses it on its
     * avatar.
     */
    private static JsonArray goods(Request request, String account, String typeId) {
        JsonObject user = request.store.user(account);
        String inUse = user == null ? "" : Request.string(user, "frameCode");
        JsonArray list = new JsonArray();
        for (JsonElement element : request.store.list("scoreMallGoods")) {
            JsonObject goods = element.getAsJsonObject().deepCopy();
            if (!typeId.isEmpty() && !typeId.equals(Request.string(goods, "typeId"))) {
                continue;
            }
            String itemCode = Request.string(goods, "itemCode");
            goods.addProperty("ownerTag", user != null && owns(request.store, account, itemCode) ? "1" : "0");
            goods.addProperty("isUsedTag", itemCode.equals(inUse) ? "1" : "0");
            list.add(goods);
        }
        return list;
    }

    private static JsonArray group(JsonArray subList) {
        JsonArray groups = new JsonArray();
        groups.add(Answer.object("totalSize", subList.size(), "subList", subList));
        return groups;
    }

    private Answer mall(Request request) {
        JsonArray goods = goods(request, request.string("userId"), request.string("typeId"));
        JsonArray page = request.page(goods);
        JsonArray goodsList = new JsonArray();
        goodsList.add(Answer.object("totalSize", goods.size(), "subList", page));
        JsonArray resources = new JsonArray();
        resources.add(Answer.object("subList", request.filter(request.store.list("scoreMallBanners"))));
        return Answer.json(Answer.object("statuscode", "200", "resourceList", resources, "goodsList", goodsList));
    }
}
