/*
 * Part of the replacement backend (see BackendServer): what the app's code scanner looks up.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * A product by the serial number on its bar code and the documents of its product code (seed
 * "qrProducts"), an authorisation certificate by the first field of its QR code (seed
 * "certificates", answered in the fields of the certificate page) and a distributor's
 * authorisation letter by its certificate number (seed "distributorAuthorizations", whose PDF,
 * given base64 in "data", is served through settingsFiles/download).
 */
public class ScanHandler implements Handler {

    @Override
    public String[] paths() {
        return new String[] {"authorizationInfo/findQRCodeInfo", "authorizationInfo/findQRCodeRelationshipInfo",
            "authorizationInfo/findAuthorizationInfo", "authorizationInfo/distributorAuthorizationInfo"};
    }

    @Override
    public Answer handle(Request request) {
        switch (request.service) {
            case "authorizationInfo/findQRCodeInfo":
                return product(request, "shipBarCode", request.string("serialNumbers"));
            case "authorizationInfo/findQRCodeRelationshipInfo":
                // asked by the offering code the bar code's lookup gave (its Chinese one first)
                return product(request, "offeringCn", request.string("findStr"));
            case "authorizationInfo/findAuthorizationInfo":
                return certificate(request);
            default:
                return distributorLetter(request);
        }
    }

    private Answer product(Request request, String field, String value) {
        JsonObject product = request.store.find("qrProducts", field, value.trim());
        if (product == null) {
            return Answer.json(Answer.object("statuscode", "404", "resultMsg", "unknown code"));
        }
        JsonObject data = product.deepCopy();
        JsonArray mainInfo = new JsonArray();
        for (JsonElement element : request.filter(product.has("mainInfoList") ? product.getAsJsonArray("mainInfoList")
                : new JsonArray())) {
            mainInfo.add(element);
        }
        data.add("mainInfoList", mainInfo);
        return Answer.json(Answer.object("statuscode", "200", "data", data));
    }

    private Answer certificate(Request request) {
        String code = request.string("authorizationId");
        String id = code.split(",")[0].trim();
        JsonObject certificate = request.store.find("certificates", "authorizationId", id);
        if (certificate == null) {
            return Answer.json(Answer.object("statuscode", "404", "resultCode", "1", "resultMsg", "unknown certificate"));
        }
        return Answer.json(Answer.object("statuscode", "200", "resultCode", "0", "resultVO", certificate));
    }

    private Answer distributorLetter(Request request) {
        JsonObject letter = request.store.find("distributorAuthorizations", "cerNum", request.string("cerNum").trim());
        if (letter == null) {
            return Answer.json(Answer.object("statuscode", "200", "resultCode", "0", "resultMsg", "unknown certificate"));
        }
        if (!letter.has("url")) {
            byte[] pdf = Base64.getDecoder().decode(Request.string(letter, "data"));
            letter.addProperty("url", SettingsHandler.keepFile(request.store, pdf, "letter", ".pdf"));
        }
        return Answer.json(Answer.object("statuscode", "200", "resultCode", "1", "url", Request.string(letter, "url")));
    }
}
