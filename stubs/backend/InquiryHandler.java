/*
 * Part of the replacement backend (see BackendServer): the inquiry cart's inquiries ("my inquiry
 * sheets") and the products recommended in the cart.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * inquiry/sendInquiry adds the posted inquiry (user, contact, dealer, productorder) to the list
 * "inquiries" with a new orderid, status 0 (sent) and the creation date; inquiry/getInquiryList
 * answers the user's inquiries (userid, optionally one orderid), newest first, paged by curentPage
 * and pageSize as {statuscode, curentPage, data}; inquiry/getInquiry answers one by orderid;
 * inquiry/delInquiry removes one by orderid. inquiry/productsByBrowsingHistory answers the seed
 * list "recommendedProducts" in the request's language.
 */
public class InquiryHandler implements Handler {

    private static final String[] SHEET_FIELDS = {"orderid", "orderstatus", "createdated", "franchiser_name",
        "franchiser_address", "franchiser_tel", "uname", "uemail", "utelephone", "uconame"};

    @Override
    public String[] paths() {
        return new String[] {"inquiry/sendInquiry", "inquiry/getInquiryList", "inquiry/getInquiry",
            "inquiry/delInquiry", "inquiry/productsByBrowsingHistory"};
    }

    @Override
    public Answer handle(Request request) {
        switch (request.service) {
            case "inquiry/sendInquiry":
                return send(request);
            case "inquiry/getInquiryList":
                return list(request);
            case "inquiry/getInquiry":
                return detail(request);
            case "inquiry/delInquiry":
                return delete(request);
            default:
                return Answer.json(Answer.object("statuscode", "200",
                        "list", request.filter(request.store.list("recommendedProducts"))));
        }
    }

    /**
     * An inquiry needs a contact (uname, utelephone), a dealer (franchiser_id) and at least one
     * product; otherwise statuscode 500 with a description.
     */
    private Answer send(Request request) {
        JsonObject inquiry = request.json().deepCopy();
        JsonElement products = inquiry.get("productorder");
        if (Request.string(inquiry, "uname").isEmpty() || Request.string(inquiry, "utelephone").isEmpty()
                || Request.string(inquiry, "franchiser_id").isEmpty()
                || products == null || !products.isJsonArray() || products.getAsJsonArray().size() == 0) {
            return Answer.json(Answer.object("statuscode", "500", "errorCode", "1",
                    "description", "contact, dealer and products are needed"));
        }
        String orderId = "INQ" + request.store.nextId();
        inquiry.addProperty("orderid", orderId);
        inquiry.addProperty("orderstatus", "0");
        inquiry.addProperty("createdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        for (JsonElement product : products.getAsJsonArray()) {
            product.getAsJsonObject().addProperty("productstatus", "0");
        }
        request.store.add("inquiries", inquiry);
        return Answer.json(Answer.object("statuscode", "200", "orderid", orderId, "orderstatus", "0"));
    }

    private Answer list(Request request) {
        String user = request.string("userid");
        String orderId = request.string("orderid");
        JsonArray mine = new JsonArray();
        JsonArray all = request.store.list("inquiries");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject inquiry = all.get(i).getAsJsonObject();
            if (user.equalsIgnoreCase(Request.string(inquiry, "userid"))
                    && (orderId.isEmpty() || Request.string(inquiry, "orderid").contains(orderId))) {
                mine.add(sheet(inquiry));
            }
        }
        return Answer.json(Answer.object("statuscode", "200",
                "curentPage", Math.max(1, request.integer("curentPage", 1)), "data", request.page(mine)));
    }

    private static JsonObject sheet(JsonObject inquiry) {
        JsonObject sheet = new JsonObject();
        for (String field : SHEET_FIELDS) {
            sheet.addProperty(field, Request.string(inquiry, field));
        }
        return sheet;
    }

    private Answer detail(Request request) {
        JsonObject inquiry = request.store.find("inquiries", "orderid", request.string("orderid"));
        if (inquiry == null) {
            return Answer.json(Answer.object("statuscode", "404"));
        }
        JsonObject answer = sheet(inquiry);
        JsonArray products = new JsonArray();
        for (JsonElement element : inquiry.getAsJsonArray("productorder")) {
            JsonObject product = element.getAsJsonObject();
            products.add(Answer.object("productname", Request.string(product, "productname"),
                    "productnumber", Request.string(product, "productnumber"),
                    "productmoney", Request.string(product, "productmoney"),
                    "productstatus", Request.string(product, "productstatus")));
        }
        answer.add("productorder", products);
        answer.addProperty("statuscode", "200");
        return Answer.json(answer);
    }

    private Answer delete(Request request) {
        JsonObject inquiry = request.store.find("inquiries", "orderid", request.string("orderid"));
        if (inquiry == null) {
            return Answer.json(Answer.object("statuscode", "404"));
        }
        request.store.list("inquiries").remove(inquiry);
        return Answer.json(Answer.object("statuscode", "200"));
    }
}
