/*
 * Part of the replacement backend (see BackendServer): the content lists of the news centre and
 * the events (catalogues, tags, paged documents), the hot topics and the browse records.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every content module (news, insights, media, success cases, daily special, events) has the same
 * four services under its own prefix: findType (the module's catalogue tree, seed "catalogues",
 * an entry per module type id with its catalogues in subList), findTypeInfo (the tree's last
 * update), findTag (the filter tags, seed "tags" by moduleTypeId) and its list service (the seed
 * "documents" of the requested catalogues, tags and language, newest first, paged). The events
 * add their tab names and the upcoming events (findEventCatalogByTypeID, seed "eventCatalogs") and
 * a list split into upcoming (document "forecast" "1") and the others; the event and media lists
 * come grouped under the requested type (subList), a video's address as audioUrl. The hot topics come from
 * seed "hotTopics"; browse records are kept in "browseRecords". baseInfo/findDocInfoList answers
 * the stored documents named in requestDocList (docName, and docTypeId when given), as a detail
 * page asks before it collects one.
 */
public class ContentHandler implements Handler {

    private static final String[] MODULES = {"newsInfo", "insights", "mediaInfo", "successCaseInfo",
        "dailySpeciaInfo", "eventInfo"};

    private static final String[] LISTS = {"newsInfo/findNewsList", "insights/findInsightsList",
        "mediaInfo/findMediaList", "mediaInfo/findMediaListNew", "successCaseInfo/findSuccessCaseList",
        "successCaseInfo/findEnterpriseNetworkCases", "dailySpeciaInfo/findDailySpeciaList", "eventInfo/findEventList"};

    @Override
    public String[] paths() {
        List<String> paths = new ArrayList<>();
        for (String module : MODULES) {
            paths.add(module + "/findType");
            paths.add(module + "/findTypeInfo");
            paths.add(module + "/findTag");
        }
        paths.addAll(List.of(LISTS));
        paths.add("eventInfo/findEventCatalogByTypeID");
        paths.add("eventInfo/findEventListByTypeIDAndCatalog");
        paths.add("hotTopicInfo/hotTopicList");
        paths.add("operatelogservice/browseRecordInfos");
        paths.add("baseInfo/findDocInfoList");
        return paths.toArray(new String[0]);
    }

    @Override
    public Answer handle(Request request) {
        JsonObject params = params(request);
        String service = request.service;
        if (service.endsWith("/findTypeInfo")) {
            JsonObject module = module(request, params);
            return Answer.json(Answer.object("statuscode", "200",
                    "lastUpdateDate", module == null ? "" : Request.string(module, "lastUpdateDate")));
        } else if (service.endsWith("/findType")) {
            JsonObject module = module(request, params);
            JsonArray list = new JsonArray();
            if (module != null) {
                list.add(module);
            }
            return Answer.json(Answer.object("statuscode", "200",
                    "lastUpdateDate", module == null ? "" : Request.string(module, "lastUpdateDate"), "list", list));
        } else if (service.endsWith("/findTag")) {
            return Answer.json(Answer.object("statuscode", "200", "list", tags(request, params)));
        } else if ("eventInfo/findEventCatalogByTypeID".equals(service)) {
            return eventCatalog(request, params);
        } else if ("eventInfo/findEventListByTypeIDAndCatalog".equals(service)
                || service.startsWith("mediaInfo/findMediaList")) {
            JsonObject group = Answer.object("typeId", first(ids(params, "typeIDList", "typeId")),
                    "subList", page(params, documents(request, params, forecast(params))));
            JsonArray list = new JsonArray();
            list.add(group);
            return Answer.json(Answer.object("statuscode", "200", "list", list));
        } else if ("hotTopicInfo/hotTopicList".equals(service)) {
            return Answer.json(Answer.object("statuscode", "200", "list", hotTopics(request, params)));
        } else if ("operatelogservice/browseRecordInfos".equals(service)) {
            request.store.add("browseRecords", params.deepCopy());
            return Answer.json(Answer.object("statuscode", "200"));
        } else if ("baseInfo/findDocInfoList".equals(service)) {
            return Answer.json(Answer.object("statuscode", "200", "list", docInfos(request, params)));
        }
        return Answer.json(Answer.object("statuscode", "200", "list",
                page(params, documents(request, params, null))));
    }

    /**
     * The request's JSON parameters: requestParamaters, or the JSON the list requests send under
     * the form field typeIDList; the plain form fields (typeID) are read through the request.
     */
    private static JsonObject params(Request request) {
        JsonObject json = request.json();
        if (json.size() == 0 && request.field("typeIDList").startsWith("{")) {
            json = Request.parseObject(request.field("typeIDList"));
        }
        return json;
    }

    private static String typeId(Request request, JsonObject params) {
        String typeId = Request.string(params, "typeID");
        if (typeId.isEmpty()) {
            typeId = Request.string(params, "typeId");
        }
        return typeId.isEmpty() ? request.first("typeID", "typeId") : typeId;
    }

    /**
     * The catalogue tree of the requested module type id, or null.
     */
    private static JsonObject module(Request request, JsonObject params) {
        return request.store.find("catalogues", "typeId", typeId(request, params));
    }

    private static JsonArray tags(Request request, JsonObject params) {
        String typeId = typeId(request, params);
        JsonArray result = new JsonArray();
        for (JsonElement element : request.store.list("tags")) {
            JsonObject tag = element.getAsJsonObject();
            if (typeId.equals(Request.string(tag, "moduleTypeId"))) {
                JsonObject copy = tag.deepCopy();
                copy.remove("moduleTypeId");
                copy.remove("id");
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * The tab names of an event type and, for its first tab, the first page of upcoming events.
     */
    private Answer eventCatalog(Request request, JsonObject params) {
        JsonObject catalog = request.store.find("eventCatalogs", "typeId", typeId(request, params));
        JsonArray tabs = new JsonArray();
        JsonElement subList = catalog == null ? null : catalog.get("subList");
        if (subList != null && subList.isJsonArray()) {
            tabs = subList.getAsJsonArray();
        }
        JsonObject forecastParams = params.deepCopy();
        JsonArray typeIds = new JsonArray();
        typeIds.add(Answer.object("typeId", typeId(request, params)));
        forecastParams.add("typeIDList", typeIds);
        JsonArray forecast = new JsonArray();
        forecast.add(Answer.object("subList", page(forecastParams, documents(request, forecastParams, "1"))));
        return Answer.json(Answer.object("statuscode", "200", "list", Answer.object("subList", tabs),
                "EventForecast", forecast));
    }

    private static String forecast(JsonObject params) {
        return "1".equals(Request.string(params, "isForecast")) ? "1" : "0";
    }

    /**
     * The documents of the requested catalogues (typeIDList, a module's type standing for its
     * catalogues), tags (tagIDList; tag 0 is all) and
     * language, upcoming or not when forecast is given, newest first, in the list item form.
     */
    private static JsonArray documents(Request request, JsonObject params, String forecast) {
        Set<String> catalogues = withSubCatalogues(request, ids(params, "typeIDList", "typeId"));
        Set<String> tags = ids(params, "tagIDList", "tagId");
        tags.remove("0");
        String language = Store.language(Request.string(params, "language"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : request.store.list("documents")) {
            JsonObject document = element.getAsJsonObject();
            if (!catalogues.isEmpty() && !catalogues.contains(Request.string(document, "catalogueId"))) {
                continue;
            }
            if (!tags.isEmpty() && !tags.contains(Request.string(document, "tagId"))) {
                continue;
            }
            if (!language.isEmpty() && !language.equals(Store.language(Request.string(document, "language")))) {
                continue;
            }
            if (forecast != null && !forecast.equals("1".equals(Request.string(document, "forecast")) ? "1" : "0")) {
                continue;
            }
            found.add(document);
        }
        found.sort((a, b) -> Request.string(b, "lastUpdateDate").compareTo(Request.string(a, "lastUpdateDate")));
        JsonArray result = new JsonArray();
        for (JsonObject document : found) {
            result.add(listItem(document));
        }
        return result;
    }

    /**
     * The requested catalogue ids and, for an id that is a module's type (a filtered list asks by
     * the module's type), the catalogues of its tree.
     */
    private static Set<String> withSubCatalogues(Request request, Set<String> ids) {
        Set<String> result = new HashSet<>(ids);
        for (String id : ids) {
            JsonObject module = request.store.find("catalogues", "typeId", id);
            JsonElement subList = module == null ? null : module.get("subList");
            if (subList != null && subList.isJsonArray()) {
                for (JsonElement catalogue : subList.getAsJsonArray()) {
                    result.add(Request.string(catalogue.getAsJsonObject(), "typeId"));
                }
            }
        }
        return result;
    }

    /**
     * The stored documents each entry of requestDocList names by docName (and docTypeId, the
     * document's type, when the entry gives one), in the list item form.
     */
    private static JsonArray docInfos(Request request, JsonObject params) {
        JsonArray result = new JsonArray();
        JsonElement asked = params.get("requestDocList");
        if (asked == null || !asked.isJsonArray()) {
            return result;
        }
        for (JsonElement each : asked.getAsJsonArray()) {
            String docName = Request.string(each.getAsJsonObject(), "docName");
            String type = Request.string(each.getAsJsonObject(), "docTypeId");
            for (JsonElement element : request.store.list("documents")) {
                JsonObject document = element.getAsJsonObject();
                if (docName.equals(Request.string(document, "docName"))
                        && (type.isEmpty() || type.equals(Request.string(document, "type")))) {
                    result.add(listItem(document));
                }
            }
        }
        return result;
    }

    private static JsonObject listItem(JsonObject document) {
        JsonObject item = Answer.object("docName", Request.string(document, "docName"),
                "dDocName", Request.string(document, "docName"), "dDocTitle", Request.string(document, "title"),
                "docTitle", Request.string(document, "title"), "summary", Request.string(document, "summary"),
                "imageUrl", Request.string(document, "imageUrl"), "webURL", Request.string(document, "webUrl"),
                "webUrl", Request.string(document, "webUrl"),
                "lastUpdateDate", Request.string(document, "lastUpdateDate"),
                "catalogueId", Request.toInt(Request.string(document, "catalogueId"), 0),
                "docTypeId", Request.toInt(Request.string(document, "type"), 0));
        for (String key : new String[] {"region", "city", "content", "videoUrl"}) {
            if (document.has(key)) {
                item.addProperty(key, Request.string(document, key));
            }
        }
        // a media list gives its play address as audioUrl, which the app's list parser reads
        if (document.has("videoUrl")) {
            item.addProperty("audioUrl", Request.string(document, "videoUrl"));
        }
        item.addProperty("fileType", HomeHandler.cardType(document));
        return item;
    }

    /**
     * One page by curentPage (or currentPage) and pageSize of the parameters.
     */
    private static JsonArray page(JsonObject params, JsonArray items) {
        int page = Math.max(1, Request.toInt(Request.string(params, "curentPage"),
                Request.toInt(Request.string(params, "currentPage"), 1)));
        int size = Request.toInt(Request.string(params, "pageSize"), Integer.MAX_VALUE);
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
     * The ids of a list parameter such as typeIDList [{"typeId":11}] or tagIDList [{"tagId":101}].
     */
    private static Set<String> ids(JsonObject params, String list, String key) {
        Set<String> ids = new HashSet<>();
        JsonElement value = params.get(list);
        if (value != null && value.isJsonArray()) {
            for (JsonElement each : value.getAsJsonArray()) {
                String id = each.isJsonObject() ? Request.string(each.getAsJsonObject(), key) : each.getAsString();
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private static String first(Set<String> values) {
        return values.isEmpty() ? "" : values.iterator().next();
    }

    private static JsonArray hotTopics(Request request, JsonObject params) {
        String language = Store.language(Request.string(params, "language"));
        JsonArray result = new JsonArray();
        for (JsonElement element : request.store.list("hotTopics")) {
            JsonObject topic = element.getAsJsonObject();
            if (language.isEmpty() || language.equals(Store.language(Request.string(topic, "language")))) {
                result.add(Answer.object("title", Request.string(topic, "title"),
                        "description", Request.string(topic, "description"), "href", Request.string(topic, "href")));
            }
        }
        return result;
    }
}
