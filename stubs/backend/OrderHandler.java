/*
 * Part of the replacement backend (see BackendServer): order visibility (the order services under
 * /mcloud/umag/ProxyForText/prmovmanage/services/ and the gateway's orderInfo paths) and the
 * delivery-time query.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * services/contract/businessVisibleServer reads the form field msg = {"head": {serviceMethod, lang},
 * "body": {"params": ["{condition}", "{curPage, pageSize}"]}} (or plain string params) and answers
 * {"status": "0", "result": {"resultCode": "001", "resultMsg": X}}:
 * <ul>
 * <li>findOrderListSimple: X = {"result": page of "orders"} filtered by fuzzyCondition (name,
 * agreementNumber, customerPONo), myOrder (w3Account of the request's user), interest
 * ("interest" Y), exception (exceptionDesc not empty) and submitDateFrom/submitDateTo (the order's
 * yyyy-MM-dd submitDate), paged by curPage/pageSize;</li>
 * <li>upsertInterestOrder [hwContractNo, flag]: marks the order interesting (Y) or not, X = true;</li>
 * <li>any other method (findOrderDetail, findDispatchPerformanceStatus, findOrderFinanceStatus,
 * findMaterielsDetail, findOrderLogisticsDetail, ...): X = the rows of "orderRows" whose "method"
 * is this method and whose "hwContractNo" is the request's, narrowed by the request's other
 * fields (batchNo, shipmentBatch, ...) that the row has too; queryResellerOwesMaterial,
 * findMaterielsDetail (a cargo batch's materials) and findAppraiseList (an order's ratings) wrap
 * them as {"result": rows}, findOrderLogisticsDetail answers the first row (one shipment's logistics,
 * its events as trackingVOs).</li>
 * </ul>
 * services/customer/getCustomerScmServer answers {"result": [{"BO": rows}]}, the "orderRows" of
 * its methodName whose "hwContractNo" is the contract number (P_CONTRACT_NUM) in the request's xml.
 * services/htm/materialDetails answers {"result": rows}, the "orderRows" of method materialDetails
 * whose "hwContractNo" is the form's P_CONTRACT_NUM, narrowed to its P_SHIPMENT_BATCH where the
 * row names a SHIPMENT_BATCH (a shipment batch's materials: ITEM_CODE, ITEM_DESC_CN, ITEM_QTY).
 * services/userInfo/getUserInfoServer answers the signed-in user as {"result": {w3Account, last_Name,
 * english_Name, location_country, name}} (the user's account, userName, displayNameEn, country and
 * partnerName), {"result": null} without sign-in.
 * The gateway paths answer from "orderRows" the same way by the path's last segment:
 * orderInfo/findResellerOwesMaterial and orderInfo/orderLogisticsDetail (by poNumber), and from the
 * delivery seed: orderInfo/findProductDeliveryTime and delivery/findDeliveryCatalog ("deliveryCatalogues"
 * of the language, overseas ones by city/port/tran), delivery/findDeliveryPeriodList and
 * orderInfo/findProductDeliveryTime with a productCatalogue ("deliveryPeriods" by productLine and
 * productCatalogue, or by city/port/tran and catalogCode, paged),
 * delivery/findDeliveryFilterInfo (object "deliveryFilter" {cityPort, tran}).
 */
public class OrderHandler implements Handler {

    @Override
    public String[] paths() {
        return new String[] {"services/contract/businessVisibleServer", "services/customer/getCustomerScmServer",
            "orderInfo/findResellerOwesMaterial", "orderInfo/orderLogisticsDetail", "orderInfo/findProductDeliveryTime",
            "delivery/findDeliveryCatalog", "delivery/findDeliveryPeriodList", "delivery/findDeliveryFilterInfo",
            "services/userInfo/getUserInfoServer", "services/htm/materialDetails"};
    }

    @Override
    public Answer handle(Request request) {
        switch (request.service) {
            case "services/contract/businessVisibleServer":
                return business(request);
            case "services/customer/getCustomerScmServer":
                return scm(request);
            case "services/userInfo/getUserInfoServer":
                return userInfo(request);
            case "services/htm/materialDetails":
                return Answer.json(Answer.object("result", rows(request, "materialDetails", request.field("P_CONTRACT_NUM"),
                        Answer.object("SHIPMENT_BATCH", request.field("P_SHIPMENT_BATCH")))));
            case "orderInfo/findResellerOwesMaterial":
            case "orderInfo/orderLogisticsDetail":
                return gatewayRows(request);
            case "delivery/findDeliveryFilterInfo":
                return Answer.json(withStatus(request.store.object("deliveryFilter")));
            case "delivery/findDeliveryPeriodList":
                return periods(request);
            case "orderInfo/findProductDeliveryTime":
                // the list page asks for one catalogue's periods, the first page for the catalogues
                return request.string("productCatalogue").isEmpty() ? catalogues(request) : periods(request);
            default:
                return catalogues(request);
        }
    }

    private static JsonObject withStatus(JsonObject object) {
        JsonObject answer = object.deepCopy();
        answer.addProperty("statuscode", "200");
        return answer;
    }

    private Answer business(Request request) {
        JsonObject msg = Request.parseObject(request.field("msg"));
        String method = Request.string(msg.getAsJsonObject("head"), "serviceMethod").trim();
        JsonObject condition = new JsonObject();
        JsonObject paging = new JsonObject();
        JsonArray plain = new JsonArray();
        JsonObject body = msg.getAsJsonObject("body");
        JsonElement params = body == null ? null : body.get("params");
        if (params != null && params.isJsonArray()) {
            for (JsonElement param : params.getAsJsonArray()) {
                String text = param.getAsString();
                JsonObject object = Request.parseObject(text);
                if (object.has("curPage")) {
                    paging = object;
                } else if (object.size() > 0) {
                    condition = object;
                } else {
                    plain.add(text);
                }
            }
        }
        JsonElement resultMsg;
        if ("findOrderListSimple".equals(method)) {
            resultMsg = Answer.object("result", orderPage(request, condition, paging));
        } else if ("upsertInterestOrder".equals(method)) {
            JsonObject order = request.store.find("orders", "agreementNumber", plain.size() > 0 ? plain.get(0).getAsString() : "");
            if (order != null) {
                order.addProperty("interest", plain.size() > 1 && "true".equals(plain.get(1).getAsString()) ? "Y" : "N");
            }
            resultMsg = new com.google.gson.JsonPrimitive(order != null);
        } else {
            String contract = Request.string(condition, "hwContractNo");
            if (contract.isEmpty() && plain.size() > 0) {
                contract = plain.get(0).getAsString();
            }
            JsonArray rows = rows(request, method, contract, condition);
            if ("findOrderLogisticsDetail".equals(method)) {
                resultMsg = rows.size() > 0 ? rows.get(0) : new JsonObject();
            } else {
                resultMsg = "queryResellerOwesMaterial".equals(method) || "findMaterielsDetail".equals(method)
                        || "findAppraiseList".equals(method) ? Answer.object("result", rows) : rows;
            }
        }
        return Answer.json(Answer.object("status", "0",
                "result", Answer.object("resultCode", "001", "resultMsg", resultMsg)));
    }

    private static JsonArray orderPage(Request request, JsonObject condition, JsonObject paging) {
        String keyword = Request.string(condition, "fuzzyCondition").toLowerCase(Locale.ROOT);
        boolean mine = "true".equals(Request.string(condition, "myOrder"));
        boolean interest = "true".equals(Request.string(condition, "interest"));
        boolean exception = "true".equals(Request.string(condition, "exception"));
        String dateFrom = Request.string(condition, "submitDateFrom");
        String dateTo = Request.string(condition, "submitDateTo");
        JsonObject user = request.user();
        String account = user == null ? Request.string(request.systemHeader(), "userName")
                : Request.string(user, "account");
        JsonArray found = new JsonArray();
        for (JsonElement element : request.store.list("orders")) {
            JsonObject order = element.getAsJsonObject();
            boolean named = keyword.isEmpty();
            for (String field : new String[] {"name", "agreementNumber", "customerPONo"}) {
                named |= Request.string(order, field).toLowerCase(Locale.ROOT).contains(keyword);
            }
            if (named && (!mine || account.equalsIgnoreCase(Request.string(order, "w3Account")))
                    && (!interest || "Y".equals(Request.string(order, "interest")))
                    && (!exception || !Request.string(order, "exceptionDesc").isEmpty())
                    && within(Request.string(order, "submitDate"), dateFrom, dateTo)) {
                found.add(order);
            }
        }
        int size = Request.toInt(Request.string(paging, "pageSize"), 10);
        int from = (Math.max(1, Request.toInt(Request.string(paging, "curPage"), 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    /**
     * Whether a yyyy-MM-dd submit date lies in the range (either bound may be empty; an order
     * without date is always in).
     */
    private static boolean within(String date, String from, String to) {
        return date.isEmpty() || ((from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0));
    }

    /**
     * The rows of this method and contract, each field of the filter other than hwContractNo
     * (batchNo, shipmentBatch, ...) narrowing them where both name it.
     */
    private static JsonArray rows(Request request, String method, String contract, JsonObject filter) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : request.store.list("orderRows")) {
            JsonObject row = element.getAsJsonObject();
            boolean matches = method.equals(Request.string(row, "method")) && contract.equals(Request.string(row, "hwContractNo"));
            for (String field : filter.keySet()) {
                String wanted = Request.string(filter, field);
                matches &= "hwContractNo".equals(field) || wanted.isEmpty() || !row.has(field)
                        || wanted.equals(Request.string(row, field));
            }
            if (matches) {
                JsonObject copy = row.deepCopy();
                copy.remove("method");
                rows.add(copy);
            }
        }
        return rows;
    }

    private Answer userInfo(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Answer.json(Answer.object("result", com.google.gson.JsonNull.INSTANCE));
        }
        return Answer.json(Answer.object("result", Answer.object("w3Account", Request.string(user, "account"),
                "last_Name", Request.string(user, "userName"), "english_Name", Request.string(user, "displayNameEn"),
                "location_country", Request.string(user, "country"), "name", Request.string(user, "partnerName"))));
    }

    /**
     * The contract number is the P_CONTRACT_NUM value of the request's xml (or JSON) parameters.
     */
    private Answer scm(Request request) {
        String method = request.field("methodName");
        String xml = request.field("xml");
        String contract = "";
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("P_CONTRACT_NUM\\W+([A-Za-z0-9_-]+)").matcher(xml.isEmpty() ? request.bodyText() : xml);
        if (matcher.find()) {
            contract = matcher.group(1);
        }
        JsonArray answer = new JsonArray();
        answer.add(Answer.object("BO", rows(request, method, contract, new JsonObject())));
        return Answer.json(Answer.object("result", answer));
    }

    /**
     * orderInfo/findResellerOwesMaterial: {statusCode, list} of the order's owed materials;
     * orderInfo/orderLogisticsDetail: the order's logistics row with its events as list.
     */
    private Answer gatewayRows(Request request) {
        String method = request.service.substring(request.service.indexOf('/') + 1);
        JsonArray rows = rows(request, method, request.string("poNumber"), Answer.object("batchNo", request.string("batchNo")));
        if ("orderLogisticsDetail".equals(method)) {
            JsonObject answer = rows.size() > 0 ? rows.get(0).getAsJsonObject().deepCopy() : new JsonObject();
            answer.addProperty("statusCode", "200");
            return Answer.json(answer);
        }
        return Answer.json(Answer.object("statusCode", "200", "list", request.page(rows)));
    }

    /**
     * The delivery catalogues of the language; overseas ones (with city) only for the requested
     * city, port and transport.
     */
    private Answer catalogues(Request request) {
        boolean overseas = request.service.startsWith("delivery/");
        JsonArray list = new JsonArray();
        for (JsonElement element : request.store.list("deliveryCatalogues")) {
            JsonObject catalogue = element.getAsJsonObject();
            if (overseas != catalogue.has("city") || !sameLanguage(request, catalogue)
                    || (overseas && !sameRoute(request, catalogue))) {
                continue;
            }
            JsonObject copy = catalogue.deepCopy();
            copy.remove("language");
            list.add(copy);
        }
        return Answer.json(Answer.object("statuscode", "200", "list", list));
    }

    private static boolean sameLanguage(Request request, JsonObject item) {
        String language = request.language();
        return language.isEmpty() || !item.has("language")
                || language.equals(Store.language(Request.string(item, "language")));
    }

    private static boolean sameRoute(Request request, JsonObject item) {
        for (String field : new String[] {"city", "port", "tran"}) {
            String wanted = request.string(field);
            if (!wanted.isEmpty() && item.has(field) && !wanted.equals(Request.string(item, field))) {
                return false;
            }
        }
        return true;
    }

    private Answer periods(Request request) {
        JsonArray found = new JsonArray();
        for (JsonElement element : request.store.list("deliveryPeriods")) {
            JsonObject period = element.getAsJsonObject();
            if (sameLanguage(request, period) && sameRoute(request, period)
                    && same(request, period, "productLine") && same(request, period, "productCatalogue")
                    && same(request, period, "catalogCode")) {
                found.add(period);
            }
        }
        return Answer.json(Answer.object("statuscode", "200", "list", request.page(found)));
    }

    private static boolean same(Request request, JsonObject item, String field) {
        String wanted = request.string(field);
        return wanted.isEmpty() || !item.has(field) || wanted.equals(Request.string(item, field));
    }
}
