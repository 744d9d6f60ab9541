/*
 * Part of the replacement backend (see BackendServer): products, solutions, services, product
 * compare, BU apps, the partner and support function lists, training and certification, the
 * channel partner policy files.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers from these seed lists:
 * <ul>
 * <li>"productCatalogues": the catalogue tree of a module ("module": productInfo, solutionInfo,
 * servingInfo or productCompare) and type id ("typeId", the language's module id), with typeName,
 * lastUpdateDate and nested subList; findType/findTypeAll answer it, findTypeInfo its date.</li>
 * <li>"productDocuments": the entries of a module's catalogue ("module", "catalogueId",
 * "language", docName, title, imageUrl, webUrl, lastUpdateDate, optional "children" of the same
 * form); the module's list service pages them by catalogue, a docName request (the compare and
 * commercial product lists) answers the children of that entry.</li>
 * <li>"compareProducts": the products that can be compared ("productId", "language", "title",
 * "imageUrl", "vendor", "series", "seriesTitle", "advantages" [{key, value}] and "groups" [{code,
 * title, items [{code, name, value}]}]).</li>
 * <li>"productSolutionTree": the products and solutions browser's tree (nodes with typeId,
 * typeName, docName, url, isHasBrief, "language" on the top nodes, subList); a top node's typeId is
 * its module's type (1/5 products, 2/6 solutions), which the app gives its entries as their type.</li>
 * <li>"buApps": the BU apps (appType, buAppId, appNameCN, appNameEN, runId, mainActivity,
 * appStoreUrl, appImgUrl; "lastUpdateDate").</li>
 * <li>"functions": the function lists by "functionID" (1001 support, 1002 partner, 1003 training)
 * and "language", each entry with its childList; object "certifyingViewAll" {"zh", "en"}.</li>
 * <li>"partnerPolicies": the policy files by "docPath" (title, fileType, sourcePath, fileSize).</li>
 * </ul>
 */
public class ProductsHandler implements Handler {

    private static final String[] MODULES = {"productInfo", "solutionInfo", "servingInfo", "productCompare"};

    private static final Map<String, String> LISTS = new LinkedHashMap<>();

    static {
        LISTS.put("productInfo/findProductList", "productInfo");
        LISTS.put("solutionInfo/findSolutionList", "solutionInfo");
        LISTS.put("servingInfo/findServingList", "servingInfo");
        LISTS.put("productCompare/findProductSeriesList", "productCompare");
        LISTS.put("productCompare/findProductList", "productCompare");
        LISTS.put("productCompare/findRelatedHWProductList", "productCompare");
        LISTS.put("productCompare/findRelatedNHWProductList", "productCompare");
    }

    @Override
    public String[] paths() {
        List<String> paths = new ArrayList<>();
        for (String module : MODULES) {
            paths.add(module + "/findType");
            paths.add(module + "/findTypeInfo");
        }
        paths.add("productInfo/findTypeAll");
        paths.addAll(LISTS.keySet());
        paths.addAll(List.of("productInfo/findProductAndSolutionType", "productCompare/findMoreALLProductList",
            "productCompare/findMoreParameterByProduct", "buAppInfo/findTypeInfo", "buAppInfo/findAppList",
            "public/functionList", "public/findCertifyingList", "partner/findPartnerPolicyInfo",
            "baseInfo/findProductServerAssociativeWord"));
        return paths.toArray(new String[0]);
    }

    @Override
    public Answer handle(Request request) {
        String service = request.service;
        String module = service.substring(0, service.indexOf('/'));
        if (service.endsWith("/findTypeInfo") && !module.equals("buAppInfo")) {
            JsonObject tree = tree(request, module);
            return Answer.json(Answer.object("statuscode", "200", "lastUpdateDate", date(tree)));
        } else if (service.endsWith("/findType") || service.endsWith("/findTypeAll")) {
            JsonObject tree = tree(request, module);
            JsonArray list = new JsonArray();
            if (tree != null) {
                JsonObject copy = tree.deepCopy();
                copy.remove("module");
                list.add(copy);
            }
            return Answer.json(Answer.object("statuscode", "200", "lastUpdateDate", date(tree), "list", list));
        } else if (LISTS.containsKey(service)) {
            return documents(request, LISTS.get(service));
        }
        switch (service) {
            case "productInfo/findProductAndSolutionType":
                return Answer.json(Answer.object("statuscode", "200", "lastUpdateDate", "0",
                        "list", inLanguage(request, request.store.list("productSolutionTree"))));
            case "productCompare/findMoreALLProductList":
                return Answer.json(Answer.object("statusCode", "200", "list", vendors(request)));
            case "productCompare/findMoreParameterByProduct":
                return Answer.json(Answer.object("statusCode", "200", "list", parameters(request)));
            case "buAppInfo/findTypeInfo":
                return Answer.json(Answer.object("statuscode", "200", "lastUpdateDate", newest(buApps(request))));
            case "buAppInfo/findAppList":
                return Answer.json(Answer.object("statuscode", "200", "list", buApps(request)));
            case "public/functionList":
                return Answer.json(Answer.object("resultCode", "200", "resultMsg", "success", "list", functions(request)));
            case "public/findCertifyingList":
                return Answer.json(Answer.object("resultCode", "200", "list", functions(request),
                        "viewALL", Request.string(request.store.object("certifyingViewAll"), request.language())));
            case "partner/findPartnerPolicyInfo":
                JsonObject policy = request.store.find("partnerPolicies", "docPath", request.string("docPath"));
                return policy == null ? Answer.json(Answer.object("statuscode", "404"))
                        : Answer.json(Answer.object("statuscode", "200", "policyInfo", policy));
            default:
                return Answer.json(Answer.object("statuscode", "200", "list", associativeWords(request)));
        }
    }

    /**
     * The module's catalogue tree for the requested type id (typeID form field or parameter).
     */
    private static JsonObject tree(Request request, String module) {
        String typeId = request.first("typeID", "typeId");
        for (JsonElement element : request.store.list("productCatalogues")) {
            JsonObject tree = element.getAsJsonObject();
            if (module.equals(Request.string(tree, "module")) && typeId.equals(Request.string(tree, "typeId"))) {
                return tree;
            }
        }
        return null;
    }

    private static String date(JsonObject tree) {
        return tree == null ? "" : Request.string(tree, "lastUpdateDate");
    }

    /**
     * A catalogue's entries (typeIDList carries the catalogue ids, paged by curentPage and
     * pageSize), or with a docName the children of that entry in the compare list form.
     */
    private static Answer documents(Request request, String module) {
        JsonObject params = request.json();
        if (params.size() == 0) {
            params = Request.parseObject(request.field("typeIDList"));
        }
        String language = Store.language(Request.string(params, "language"));
        String docName = Request.string(params, "docName");
        JsonArray result = new JsonArray();
        for (JsonElement element : request.store.list("productDocuments")) {
            JsonObject document = element.getAsJsonObject();
            if (!module.equals(Request.string(document, "module")) || !sameLanguage(language, document)) {
                continue;
            }
            if (!docName.isEmpty()) {
                if (docName.equals(Request.string(document, "docName"))) {
                    for (JsonElement child : list(document, "children")) {
                        result.add(compareItem(child.getAsJsonObject()));
                    }
                }
            } else if (catalogueIds(params).contains(Request.string(document, "catalogueId"))) {
                result.add(listItem(document));
            }
        }
        if (docName.isEmpty()) {
            result = page(params, result);
        }
        return Answer.json(Answer.object("statuscode", "200", "statusCode", "200", "list", result));
    }

    private static List<String> catalogueIds(JsonObject params) {
        List<String> ids = new ArrayList<>();
        for (JsonElement each : list(params, "typeIDList")) {
            ids.add(each.isJsonObject() ? Request.string(each.getAsJsonObject(), "typeId") : each.getAsString());
        }
        return ids;
    }

    private static JsonObject listItem(JsonObject document) {
        return Answer.object("dDocName", Request.string(document, "docName"),
                "docName", Request.string(document, "docName"), "dDocTitle", Request.string(document, "title"),
                "imageUrl", Request.string(document, "imageUrl"), "webURL", Request.string(document, "webUrl"),
                "lastUpdateDate", Request.string(document, "lastUpdateDate"),
                "catalogueId", Request.toInt(Request.string(document, "catalogueId"), 0));
    }

    private static JsonObject compareItem(JsonObject document) {
        JsonObject item = Answer.object("dDocName", Request.string(document, "docName"),
                "dDocTitle", Request.string(document, "title"), "imageUrl", Request.string(document, "imageUrl"));
        JsonArray subList = new JsonArray();
        for (JsonElement child : list(document, "children")) {
            JsonObject sub = child.getAsJsonObject();
            subList.add(Answer.object("subDocName", Request.string(sub, "docName"),
                    "subDocTitle", Request.string(sub, "title"), "subImageUrl", Request.string(sub, "imageUrl")));
        }
        if (subList.size() > 0) {
            item.add("subList", subList);
        }
        return item;
    }

    private static JsonArray page(JsonObject params, JsonArray items) {
        int page = Math.max(1, Request.toInt(Request.string(params, "curentPage"), 1));
        int size = Request.toInt(Request.string(params, "pageSize"), Integer.MAX_VALUE);
        JsonArray result = new JsonArray();
        for (long i = (long) (page - 1) * size; i < items.size() && i < (long) page * size; i++) {
            result.add(items.get((int) i));
        }
        return result;
    }

    /**
     * The comparable products of the request's language by vendor, each vendor's products by
     * series: [{businessName, docList [{dDocName, dDocTitle, subList [{subProductId, subDocTitle,
     * subImageUrl}]}]}].
     */
    private static JsonArray vendors(Request request) {
        Map<String, Map<String, JsonObject>> vendors = new LinkedHashMap<>();
        for (JsonElement element : compareProducts(request)) {
            JsonObject product = element.getAsJsonObject();
            Map<String, JsonObject> series = vendors.computeIfAbsent(Request.string(product, "vendor"),
                key -> new LinkedHashMap<>());
            JsonObject doc = series.computeIfAbsent(Request.string(product, "series"),
                key -> Answer.object("dDocName", key, "dDocTitle", Request.string(product, "seriesTitle"),
                    "subList", new JsonArray()));
            doc.getAsJsonArray("subList").add(Answer.object("subProductId", Request.string(product, "productId"),
                    "subDocTitle", Request.string(product, "title"), "subImageUrl", Request.string(product, "imageUrl")));
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, Map<String, JsonObject>> vendor : vendors.entrySet()) {
            JsonArray docList = new JsonArray();
            vendor.getValue().values().forEach(docList::add);
            result.add(Answer.object("businessName", vendor.getKey(), "docList", docList));
        }
        return result;
    }

    /**
     * The parameters and advantages of each product of productIdList, in its order, the unknown
     * ones left out: [{productId, dDocTitle, imageUrl, productAdvantages, subList [{dDocCode,
     * dDocTitle, subList [{code, name, value}]}]}].
     */
    private static JsonArray parameters(Request request) {
        JsonArray result = new JsonArray();
        for (JsonElement each : list(request.json(), "productIdList")) {
            String productId = Request.string(each.getAsJsonObject(), "productId");
            for (JsonElement element : compareProducts(request)) {
                JsonObject product = element.getAsJsonObject();
                if (!productId.equals(Request.string(product, "productId"))) {
                    continue;
                }
                JsonArray groups = new JsonArray();
                for (JsonElement group : list(product, "groups")) {
                    JsonObject g = group.getAsJsonObject();
                    JsonArray items = new JsonArray();
                    list(g, "items").forEach(items::add);
                    groups.add(Answer.object("dDocCode", Request.string(g, "code"),
                            "dDocTitle", Request.string(g, "title"), "subList", items));
                }
                JsonArray advantages = new JsonArray();
                list(product, "advantages").forEach(advantages::add);
                result.add(Answer.object("productId", productId, "dDocTitle", Request.string(product, "title"),
                        "imageUrl", Request.string(product, "imageUrl"), "productAdvantages", advantages,
                        "subList", groups));
                break;
            }
        }
        return result;
    }

    private static JsonArray compareProducts(Request request) {
        String language = request.language();
        JsonArray result = new JsonArray();
        for (JsonElement element : request.store.list("compareProducts")) {
            if (sameLanguage(language, element.getAsJsonObject())) {
                result.add(element);
            }
        }
        return result;
    }

    private static JsonArray buApps(Request request) {
        String appType = request.string("appType");
        JsonArray result = new JsonArray();
        for (JsonElement element : request.store.list("buApps")) {
            String type = Request.string(element.getAsJsonObject(), "appType");
            if (appType.isEmpty() || type.isEmpty() || appType.equals(type)) {
                result.add(element);
            }
        }
        return result;
    }

    private static String newest(JsonArray items) {
        String newest = "";
        for (JsonElement element : items) {
            String date = Request.string(element.getAsJsonObject(), "lastUpdateDate");
            newest = date.compareTo(newest) > 0 ? date : newest;
        }
        return newest;
    }

    private static JsonArray functions(Request request) {
        String functionId = request.string("functionID");
        JsonArray result = new JsonArray();
        for (JsonElement element : inLanguage(request, request.store.list("functions"))) {
            if (functionId.equals(Request.string(element.getAsJsonObject(), "functionID"))) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * The titles of the request's language that contain the keyword, without repeats.
     */
    private static JsonArray associativeWords(Request request) {
        String keyword = request.string("keyWords").toLowerCase(Locale.ROOT);
        String language = request.language();
        JsonArray result = new JsonArray();
        for (JsonElement element : request.store.list("productDocuments")) {
            JsonObject document = element.getAsJsonObject();
            String title = Request.string(document, "title");
            if (!keyword.isEmpty() && sameLanguage(language, document)
                    && title.toLowerCase(Locale.ROOT).contains(keyword) && !result.contains(document.get("title"))) {
                result.add(document.get("title"));
            }
        }
        return result;
    }

    private static JsonArray inLanguage(Request request, JsonArray items) {
        String language = request.language();
        JsonArray result = new JsonArray();
        for (JsonElement element : items) {
            if (sameLanguage(language, element.getAsJsonObject())) {
                result.add(element);
            }
        }
        return result;
    }

    private static boolean sameLanguage(String language, JsonObject item) {
        return language.isEmpty() || !item.has("language")
                || language.equals(Store.language(Request.string(item, "language")));
    }

    private static JsonArray list(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }
}
