/*
 * Part of the replacement backend (see BackendServer): the home page's paths.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page from the seed "documents" of the request's language: each document names the home
 * sections it stands in ("home": topBanner, elive, banner, event, recommend; hot and hotTop for
 * the hot-news feed). Also the module configuration (baseInfo/configLocalModle, seed
 * "moduleConfig").
 */
public class HomeHandler implements Handler {

    /**
     * Items per page of the news and hot-news pages (their requests name no page size).
     */
    private static final int PAGE_SIZE = 10;

    @Override
    public String[] paths() {
        return new String[] {"baseInfo/findHomePageLastUpdateDate", "baseInfo/findHomeShowData",
            "baseInfo/findNewHomePage", "baseInfo/findNewPageDataInfo", "public/findDownHomeDataNew",
            "baseInfo/configLocalModle"};
    }

    @Override
    public Answer handle(Request request) {
        JsonArray documents = newestFirst(request.filter(request.store.list("documents")));
        switch (request.service) {
            case "baseInfo/findHomePageLastUpdateDate":
                return Answer.json(Answer.object("statuscode", "200", "resultMsg", "success",
                        "lastUpdateDate", lastUpdate(documents)));
            case "baseInfo/findNewHomePage":
                // answers only when the client's copy (its lastUpdateDate) is older
                if (!request.string("lastUpdateDate").isEmpty()
                        && request.string("lastUpdateDate").compareTo(lastUpdate(documents)) >= 0) {
                    return Answer.json(Answer.object("statuscode", "200", "resultMsg", "no update",
                            "lastUpdateDate", lastUpdate(documents)));
                }
                return homeShowData(request, documents);
            case "baseInfo/findHomeShowData":
                return homeShowData(request, documents);
            case "baseInfo/findNewPageDataInfo":
                return newsPage(request, documents);
            case "public/findDownHomeDataNew":
                return hotNews(request, documents);
            default:
                return moduleConfig(request);
        }
    }

    private Answer homeShowData(Request request, JsonArray documents) {
        JsonObject answer = Answer.object("statuscode", "200", "resultMsg", "success",
                "lastUpdateDate", lastUpdate(documents),
                "displayLayout", Request.string(request.store.object("homeLayout"), request.language()));
        for (String section : new String[] {"topBanner", "elive", "banner", "event", "recommend"}) {
            JsonArray items = new JsonArray();
            for (JsonElement document : inSection(documents, section)) {
                items.add(homeItem(document.getAsJsonObject(), section));
            }
            answer.add(section + "List", items);
        }
        return Answer.json(answer);
    }

    /**
     * A page of the language's documents, newest first, in the data-centre form.
     */
    private Answer newsPage(Request request, JsonArray documents) {
        JsonArray list = new JsonArray();
        for (JsonElement element : page(documents, request.integer("currentPage", 1))) {
            JsonObject document = element.getAsJsonObject();
            list.add(Answer.object("docName", Request.string(document, "docName"),
                    "dDocTitle", Request.string(document, "title"), "dDocDesc", Request.string(document, "summary"),
                    "imageUrl", Request.string(document, "imageUrl"), "webURL", Request.string(document, "webUrl"),
                    "docTypeId", Request.toInt(Request.string(document, "typeId"), 0),
                    "catalogueId", Request.toInt(Request.string(document, "catalogueId"), 0),
                    "type", Request.toInt(Request.string(document, "type"), 0), "tag", Request.string(document, "tagId"),
                    "lastUpdateDate", Request.string(document, "lastUpdateDate")));
        }
        return Answer.json(Answer.object("statuscode", "200", "resultMsg", "success", "list", list));
    }

    /**
     * The hot-news feed: on page 1 the hotTop documents (recommendList), then a page of the hot
     * documents (downHomeList), newest first.
     */
    private Answer hotNews(Request request, JsonArray documents) {
        int page = request.integer("currentPage", 1);
        JsonArray top = new JsonArray();
        if (page <= 1) {
            for (JsonElement document : inSection(documents, "hotTop")) {
                top.add(hotItem(document.getAsJsonObject()));
            }
        }
        JsonArray down = new JsonArray();
        for (JsonElement document : page(inSection(documents, "hot"), page)) {
            down.add(hotItem(document.getAsJsonObject()));
        }
        return Answer.json(Answer.object("statuscode", "200", "resultMsg", "success", "recommendList", top,
                "downHomeList", down));
    }

    /**
     * The modules the server hides on this terminal type, with the configuration's version; just
     * the version when the client already has it.
     */
    private Answer moduleConfig(Request request) {
        JsonObject config = request.store.object("moduleConfig");
        String version = Request.string(config, "version");
        if (!version.isEmpty() && version.equals(request.string("version"))) {
            return Answer.json(Answer.object("statuscode", "200", "version", version));
        }
        JsonArray list = new JsonArray();
        JsonElement modules = config.get("list");
        for (JsonElement element : modules == null ? new JsonArray() : modules.getAsJsonArray()) {
            String terminal = Request.string(element.getAsJsonObject(), "terminalType");
            if (terminal.isEmpty() || terminal.equals(request.string("terminalType"))) {
                list.add(element);
            }
        }
        return Answer.json(Answer.object("statuscode", "200", "version", version, "list", list));
    }

    /**
     * A document in the form of a home section: banners carry imgUrl/title/webUrl, e-live items
     * dataLink, recommended items the full card.
     */
    private static JsonObject homeItem(JsonObject document, String section) {
        JsonObject item = Answer.object("docName", Request.string(document, "docName"),
                "type", Request.toInt(Request.string(document, "type"), -1), "totalTitle", Request.string(document, "title"),
                "summary", Request.string(document, "summary"), "attr1", Request.string(document, "attr1"),
                "sortNo", Request.toInt(Request.string(document, "sortNo"), 0));
        if (document.has("dataAttribute")) {
            item.addProperty("dataAttribute", Request.string(document, "dataAttribute"));
        }
        if ("recommend".equals(section)) {
            for (String key : new String[] {"imageUrl", "lastUpdateDate", "publishDate", "videoUrl",
                "videoTime", "content", "playCounts"}) {
                item.addProperty(key, Request.string(document, key));
            }
            item.addProperty("fileType", cardType(document));
            item.addProperty("docTitle", Request.string(document, "title"));
            item.addProperty("docPath", Request.string(document, "webUrl"));
            item.addProperty("commentCounts", Request.toInt(Request.string(document, "commentCounts"), 0));
            item.addProperty("praiseCounts", Request.toInt(Request.string(document, "praiseCounts"), 0));
        } else {
            item.addProperty("imgUrl", Request.string(document, "imageUrl"));
            item.addProperty("title", Request.string(document, "title"));
            item.addProperty("elive".equals(section) ? "dataLink" : "webUrl", Request.string(document, "webUrl"));
        }
        return item;
    }

    private static JsonObject hotItem(JsonObject document) {
        JsonObject item = Answer.object("docName", Request.string(document, "docName"),
                "docTitle", Request.string(document, "title"), "docPath", Request.string(document, "webUrl"));
        for (String key : new String[] {"imageUrl", "type", "summary", "content", "publishDate",
            "commentCounts", "praiseCounts", "playCounts", "videoUrl", "videoTime"}) {
            item.addProperty(key, Request.string(document, key));
        }
        item.addProperty("fileType", cardType(document));
        return item;
    }

    /**
     * The card a home or news list shows the document as, which the app reads from "fileType" in
     * these lists: 1 an ICT audio programme (type 22), 2 a video, 4 text with a picture, 3 text
     * alone; a document whose fileType is already such a number keeps it.
     */
    static String cardType(JsonObject document) {
        String fileType = Request.string(document, "fileType");
        if (fileType.matches("\\d+")) {
            return fileType;
        }
        if ("22".equals(Request.string(document, "type"))) {
            return "1";
        }
        if (!Request.string(document, "videoUrl").isEmpty()) {
            return "2";
        }
        return Request.string(document, "imageUrl").isEmpty() ? "3" : "4";
    }

    private static JsonArray inSection(JsonArray documents, String section) {
        JsonArray result = new JsonArray();
        for (JsonElement document : documents) {
            JsonElement home = document.getAsJsonObject().get("home");
            if (home != null && home.isJsonArray()) {
                for (JsonElement each : home.getAsJsonArray()) {
                    if (section.equals(each.getAsString())) {
                        result.add(document);
                        break;
                    }
                }
            }
        }
        return result;
    }

    private static JsonArray page(JsonArray items, int page) {
        JsonArray result = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < items.size() && i < Math.max(page, 1) * PAGE_SIZE; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private static JsonArray newestFirst(JsonArray documents) {
        List<JsonElement> sorted = new ArrayList<>();
        documents.forEach(sorted::add);
        sorted.sort((a, b) -> Request.string(b.getAsJsonObject(), "lastUpdateDate")
                .compareTo(Request.string(a.getAsJsonObject(), "lastUpdateDate")));
        JsonArray result = new JsonArray();
        sorted.forEach(result::add);
        return result;
    }

    private static String lastUpdate(JsonArray documents) {
        return documents.size() == 0 ? "" : Request.string(documents.get(0).getAsJsonObject(), "lastUpdateDate");
    }
}
