/*
 * Part of the replacement backend (see BackendServer): the dealer (channel partner) search and
 * the purchase-intention form ("how to buy").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Answers from these seed lists:
 * <ul>
 * <li>"partners": the dealers, each with "language" (zh/en), "type" (0 sale, 1 service), name,
 * address, tel, mail, url, certificationProgramTitle, licensedProducts, certificationRegion,
 * latitude, longitude, partnerId, "country" (the province or country), "city" and the filter codes
 * "cspLevel", "certificateNum", "specialization", "productCategoryNo", "partnerType".
 * partnerInfo/findPartnerList* filter them by the request (language, type, name, country, city,
 * address and the filter codes), order them by distance from the request's latitude/longitude
 * (the distance in metres is answered, -1 when unknown) and page them (currentPage from 1,
 * pageSize). Without sign-in (the paths without "Login") only the first five are answered and
 * showNoAuthTip is true.</li>
 * <li>object "partnerBaseData": the Chinese filter options (authLevelList, authProductList,
 * countryList, cspLevelList, programList of {dataCode, dataValueCH, dataValueEN}) for
 * public/baseData; object "partnerBaseDataEn": the English ones (countryList, Tier-1, Tier-2,
 * Solution partner, Service Partner, HALP, authProductList) for public/findBaseData4Partner.</li>
 * <li>"regions": {id, name, categoryName (COUNTRY, PROVINCE, CITY), parentNode, language} for
 * partnerInfo/findMdmRegionList.</li>
 * <li>object "industries": {lastUpdate, industryListCN, industryListEN} (each list {statuscode,
 * subList [{industryID, industryname, subList}]}) for inquiry/findIndustryLastUpdate and
 * inquiry/findIndustryStatList.</li>
 * <li>"purchaseIntentions": what partnerInfo/submitPurchaseIntentPost receives is added here.</li>
 * </ul>
 */
public class DealerHandler implements Handler {

    /**
     * Dealers answered to a caller who is not signed in.
     */
    private static final int GUEST_LIMIT = 5;

    @Override
    public String[] paths() {
        return new String[] {"partnerInfo/findPartnerList", "partnerInfo/findPartnerListLogin",
            "partnerInfo/findPartnerList4En", "partnerInfo/findPartnerList4EnLogin", "public/baseData",
            "public/findBaseData4Partner", "partnerInfo/findMdmRegionList", "inquiry/findIndustryLastUpdate",
            "inquiry/findIndustryStatList", "partnerInfo/submitPurchaseIntentPost"};
    }

    @Override
    public Answer handle(Request request) {
        switch (request.service) {
            case "public/baseData":
                return Answer.json(withStatus(request.store.object("partnerBaseData")));
            case "public/findBaseData4Partner":
                return Answer.json(withStatus(request.store.object("partnerBaseDataEn")));
            case "partnerInfo/findMdmRegionList":
                return regions(request);
            case "inquiry/findIndustryLastUpdate":
                return Answer.json(Answer.object("statuscode", "200", "lastUpdate",
                        Request.string(request.store.object("industries"), "lastUpdate")));
            case "inquiry/findIndustryStatList":
                return Answer.json(withStatus(request.store.object("industries")));
            case "partnerInfo/submitPurchaseIntentPost":
                return submitIntention(request);
            default:
                return partners(request);
        }
    }

    private static JsonObject withStatus(JsonObject object) {
        JsonObject answer = object.deepCopy();
        answer.addProperty("statuscode", "200");
        return answer;
    }

    private Answer partners(Request request) {
        boolean signedIn = request.service.endsWith("Login");
        String language = request.language();
        double latitude = toDouble(request.string("latitude"));
        double longitude = toDouble(request.string("longitude"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : request.store.list("partners")) {
            JsonObject partner = element.getAsJsonObject();
            if (matches(request, partner, language)) {
                JsonObject copy = partner.deepCopy();
                copy.addProperty("distance", distance(latitude, longitude, partner));
                found.add(copy);
            }
        }
        found.sort(Comparator.comparingDouble(partner -> {
            double metres = Double.parseDouble(Request.string(partner, "distance"));
            return metres < 0 ? Double.MAX_VALUE : metres;
        }));
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        JsonArray list = request.page(all);
        if (!signedIn) {
            JsonArray limited = new JsonArray();
            for (int i = 0; i < list.size() && i < GUEST_LIMIT; i++) {
                limited.add(list.get(i));
            }
            list = limited;
        }
        return Answer.json(Answer.object("statuscode", "200", "showNoAuthTip", !signedIn, "list", list));
    }

    /**
     * A dealer matches when each criterion the request gives (and the dealer has) is met: language,
     * partner type, name and address (contained, ignoring case), country and city (equal, where
     * country also matches the province the map shows), certificate number, CSP level,
     * specialization, product category and English partner type.
     */
    private static boolean matches(Request request, JsonObject partner, String language) {
        if (!language.isEmpty() && partner.has("language")
                && !language.equals(Store.language(Request.string(partner, "language")))) {
            return false;
        }
        String type = request.string("type");
        if (!type.isEmpty() && partner.has("type") && !type.equals(Request.string(partner, "type"))) {
            return false;
        }
        return contains(partner, "name", request.string("name"))
                && contains(partner, "address", request.string("address"))
                && same(partner, "country", request.string("country"))
                && same(partner, "city", request.string("city"))
                && same(partner, "certificateNum", request.string("certificateNum"))
                && same(partner, "cspLevel", request.string("cspLevel"))
                && same(partner, "specialization", request.string("specialization"))
                && same(partner, "productCategoryNo", request.string("productCategoryNo"))
                && same(partner, "partnerType", request.string("partnerType"));
    }

    private static boolean contains(JsonObject partner, String field, String wanted) {
        return wanted.isEmpty() || Request.string(partner, field).toLowerCase(Locale.ROOT)
                .contains(wanted.toLowerCase(Locale.ROOT));
    }

    private static boolean same(JsonObject partner, String field, String wanted) {
        return wanted.isEmpty() || !partner.has(field) || wanted.equalsIgnoreCase(Request.string(partner, field));
    }

    /**
     * Great-circle distance in whole metres between the request's position and the dealer's, or
     * -1 when either is unknown.
     */
    private static String distance(double latitude, double longitude, JsonObject partner) {
        double dealerLatitude = toDouble(Request.string(partner, "latitude"));
        double dealerLongitude = toDouble(Request.string(partner, "longitude"));
        if (Double.isNaN(latitude) || Double.isNaN(longitude) || Double.isNaN(dealerLatitude)
                || Double.isNaN(dealerLongitude)) {
            return "-1";
        }
        double phi1 = Math.toRadians(latitude);
        double phi2 = Math.toRadians(dealerLatitude);
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(dealerLongitude - longitude);
        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return String.valueOf(Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))));
    }

    private static double toDouble(String text) {
        try {
            return text.trim().isEmpty() ? Double.NaN : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * The regions of the requested category under the requested parent node (none: the top level)
     * and language, as {statuscode, datas [{id, name}]}.
     */
    private Answer regions(Request request) {
        String category = request.string("categoryName");
        String parent = request.string("parentNode");
        String language = request.language();
        JsonArray datas = new JsonArray();
        for (JsonElement element : request.store.list("regions")) {
            JsonObject region = element.getAsJsonObject();
            if (category.equalsIgnoreCase(Request.string(region, "categoryName"))
                    && parent.equals(Request.string(region, "parentNode"))
                    && (language.isEmpty() || !region.has("language")
                        || language.equals(Store.language(Request.string(region, "language"))))) {
                datas.add(Answer.object("id", Request.string(region, "id"), "name", Request.string(region, "name")));
            }
        }
        return Answer.json(Answer.object("statuscode", "200", "datas", datas));
    }

    /**
     * Keeps the intention (the request's parameters) when its contact fields are given; the app
     * reads {"msg":"success"}.
     */
    private Answer submitIntention(Request request) {
        JsonObject intention = request.json().deepCopy();
        for (String field : new String[] {"firstName", "lastName", "companyName", "email", "phone"}) {
            if (Request.string(intention, field).trim().isEmpty()) {
                return Answer.json(Answer.object("statuscode", "500", "msg", "missing " + field));
            }
        }
        request.store.add("purchaseIntentions", intention);
        return Answer.json(Answer.object("msg", "success"));
    }
}
