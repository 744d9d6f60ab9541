/*
 * Part of the replacement backend (see BackendServer): the message, me-tab, settings and search
 * paths of the app.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The chat with the service staff (message/*: a conversation per signed-in account, else per
 * device; pictures through userImage/uploadChatImage), push tags, the profile (avatar upload,
 * frame, nickname), the privacy statements (seed "privacyStatements"; the consents the operation log
 * reports make the history),
 * feedback with pictures (kept in "feedbacks"), the official-site search over the seed documents,
 * the operation log ("operationLogs") and the files uploaded here (settingsFiles/download).
 */
public class SettingsHandler implements Handler {

    private static final String ENTRY = "/mcloud/umag/FreeProxyForText/ebgapp_service_common/";

    @Override
    public String[] paths() {
        return new String[] {"message/sendMessageToService", "message/queryMessageFromService",
            "message/deleteMessageFromService", "userImage/uploadChatImage", "push/changeTagNameState",
            "userImage/userUploadImage", "baseInfo/changeUserImageFrame", "baseInfo/modifyUserNickName",
            "pricacy/findPricacyList", "pricacy/findPricacyHistoryList", "pricacy/findNewestPricacy",
            "userImage/uploadSuggestWithFeedback", "baseInfo/findDataByConditionFromOfficialWebsite",
            "operatelogservice/operationLogInfo", "settingsFiles/download"};
    }

    @Override
    public Answer handle(Request request) {
        switch (request.service) {
            case "message/sendMessageToService":
                return sendMessage(request);
            case "message/queryMessageFromService":
                return queryMessages(request);
            case "message/deleteMessageFromService":
                return deleteMessages(request);
            case "userImage/uploadChatImage":
            case "userImage/userUploadImage":
                return uploadImage(request);
            case "push/changeTagNameState":
                request.store.add("pushTags", Answer.object("tagName", request.string("tagName"), "date", now()));
                return ok();
            case "baseInfo/changeUserImageFrame":
                return changeFrame(request);
            case "baseInfo/modifyUserNickName":
                return changeNickName(request);
            case "pricacy/findPricacyList":
            case "pricacy/findPricacyHistoryList":
                return privacyList(request);
            case "pricacy/findNewestPricacy":
                return newestPrivacy(request);
            case "userImage/uploadSuggestWithFeedback":
                return feedback(request);
            case "baseInfo/findDataByConditionFromOfficialWebsite":
                return search(request);
            case "operatelogservice/operationLogInfo":
                return operationLog(request);
            default:
                return download(request);
        }
    }

    // ---------------------------------------------------------------- chat

    /**
     * The conversation of the request: the signed-in account, else the device.
     */
    private static String channel(Request request) {
        String account = request.string("account");
        return (account.isEmpty() ? request.string("deviceUUID") : account).toLowerCase(Locale.ROOT);
    }

    private Answer sendMessage(Request request) {
        String message = request.string("message");
        String imageUrl = request.string("imageUrl");
        if (message.isEmpty() && imageUrl.isEmpty()) {
            return Answer.json(Answer.object("statuscode", "500", "resultMsg", "empty message"));
        }
        String createDate = now();
        request.store.add("chatMessages", Answer.object("messageId", request.string("messageId"),
                "channelId", channel(request), "createAccount", request.string("account").toLowerCase(Locale.ROOT),
                "deviceUUID", request.string("deviceUUID"), "message", message, "imageUrl", imageUrl,
                "language", request.string("language"), "createDate", createDate));
        return Answer.json(Answer.object("statuscode", "200", "createDate", createDate));
    }

    /**
     * The newest pageSize messages of the conversation older than lastMessageId (all when it is
     * empty or unknown), oldest first.
     */
    private Answer queryMessages(Request request) {
        List<JsonObject> messages = conversation(request);
        String last = request.string("lastMessageId");
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (!last.isEmpty() && last.equals(Request.string(messages.get(i), "messageId"))) {
                end = i;
                break;
            }
        }
        int size = request.integer("pageSize", 20);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, end - size); i < end; i++) {
            list.add(messages.get(i));
        }
        return Answer.json(Answer.object("statuscode", "200", "list", list));
    }

    private List<JsonObject> conversation(Request request) {
        String channel = channel(request);
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement element : request.store.list("chatMessages")) {
            if (channel.equals(Request.string(element.getAsJsonObject(), "channelId"))) {
                messages.add(element.getAsJsonObject());
            }
        }
        messages.sort((a, b) -> Request.string(a, "createDate").compareTo(Request.string(b, "createDate")));
        return messages;
    }

    private Answer deleteMessages(Request request) {
        boolean all = "true".equals(request.string("deleteAll"));
        Set<String> ids = new HashSet<>();
        JsonElement idList = request.json().get("messageidList");
        if (idList != null && idList.isJsonArray()) {
            for (JsonElement id : idList.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        String channel = channel(request);
        JsonArray messages = request.store.list("chatMessages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject message = messages.get(i).getAsJsonObject();
            if (channel.equals(Request.string(message, "channelId"))
                    && (all || ids.contains(Request.string(message, "messageId")))) {
                messages.remove(i);
            }
        }
        return ok();
    }

    // ---------------------------------------------------------------- files and profile

    /**
     * Keeps each uploaded picture (the upload id header names a chat message's) and answers its
     * address.
     */
    private Answer uploadImage(Request request) {
        if (request.files().isEmpty()) {
            return Answer.json(Answer.object("statuscode", "500", "resultMsg", "no file"));
        }
        String url = "";
        for (Map.Entry<String, byte[]> file : request.files().entrySet()) {
            url = keepFile(request.store, file.getValue(), request.header("uploadId"), ".jpg");
        }
        JsonObject user = request.user();
        if (user != null && "userImage/userUploadImage".equals(request.service)) {
            user.addProperty("userImageUrl", url);
        }
        return Answer.json(Answer.object("statuscode", "200", "userImageUrl", url, "path", url));
    }

    static String keepFile(Store store, byte[] data, String owner, String suffix) {
        String name = store.nextId() + suffix;
        store.add("settingsFiles", Answer.object("name", name, "owner", owner, "size", data.length,
                "data", Base64.getEncoder().encodeToString(data)));
        return store.base() + ENTRY + "settingsFiles/download?name=" + name;
    }

    private Answer download(Request request) {
        JsonObject file = request.store.find("settingsFiles", "name", request.field("name"));
        if (file == null) {
            return Answer.json(404, Answer.object("statuscode", "404", "resultMsg", "no such file"));
        }
        String name = Request.string(file, "name");
        return Answer.bytes(name.endsWith(".pdf") ? "application/pdf" : "image/jpeg",
                Base64.getDecoder().decode(Request.string(file, "data")));
    }

    /**
     * Puts the frame the account owns on its avatar ("-1" takes the frame off); a frame the account
     * has not exchanged is refused.
     */
    private Answer changeFrame(Request request) {
        JsonObject user = request.store.user(request.string("account"));
        if (user == null) {
            return Answer.json(Answer.object("statuscode", "401", "resultMsg", "not signed in"));
        }
        String itemCode = request.string("itemCode");
        String imageUrl = "";
        if (!"-1".equals(itemCode)) {
            JsonObject goods = request.store.find("scoreMallGoods", "itemCode", itemCode);
            if (goods == null || !ScoreHandler.owns(request.store, Request.string(user, "account"), itemCode)) {
                return Answer.json(Answer.object("statuscode", "500", "resultMsg", "frame not owned"));
            }
            imageUrl = Request.string(goods, "imageUrl");
        }
        user.addProperty("imageUrl", imageUrl);
        user.addProperty("frameCode", itemCode);
        return Answer.json(Answer.object("statuscode", "200", "imageUrl", imageUrl, "userImageUrl",
                Request.string(user, "userImageUrl")));
    }

    /**
     * A nickname of 1 to 30 characters; another account's nickname is refused with 409, which the app shows as a failed change.
     */
    private Answer changeNickName(Request request) {
        String userId = request.string("userId");
        String nickName = request.string("nickName").trim();
        JsonObject user = null;
        for (JsonElement element : request.store.list("users")) {
            if (!userId.isEmpty() && userId.equals(Request.string(element.getAsJsonObject(), "userId"))) {
                user = element.getAsJsonObject();
            }
        }
        if (user == null || nickName.isEmpty() || nickName.length() > 30) {
            return Answer.json(Answer.object("statuscode", "500", "resultMsg", "bad nickname"));
        }
        for (JsonElement element : request.store.list("users")) {
            JsonObject other = element.getAsJsonObject();
            if (other != user && nickName.equalsIgnoreCase(Request.string(other, "nickName"))) {
                return Answer.json(Answer.object("statuscode", "409", "resultMsg", "nickname taken"));
            }
        }
        user.addProperty("nickName", nickName);
        return Answer.json(Answer.object("statuscode", "200", "userInfo",
                Answer.object("nickName", nickName, "account", Request.string(user, "account"))));
    }

    // ---------------------------------------------------------------- privacy and feedback

    /**
     * The statements of the request's language, newest first (findPricacyList), or the account's
     * (or device's) consent records (findPricacyHistoryList), paged.
     */
    private Answer privacyList(Request request) {
        JsonArray list = new JsonArray();
        if ("pricacy/findPricacyList".equals(request.service)) {
            List<JsonObject> statements = statements(request);
            for (int i = statements.size() - 1; i >= 0; i--) {
                list.add(statements.get(i));
            }
        } else {
            String account = request.string("account");
            String device = request.string("sys_unique_id");
            List<JsonObject> statements = statements(request);
            JsonArray logs = request.store.list("operationLogs");
            for (int i = logs.size() - 1; i >= 0; i--) {
                JsonObject log = logs.get(i).getAsJsonObject();
                String owner = Request.string(log, "account");
                if ("2".equals(Request.string(log, "operationType"))
                        && (account.isEmpty() ? device.equals(Request.string(log, "sysUniqueId")) : owner.equalsIgnoreCase(account))) {
                    String version = Request.string(log, "operationDesc");
                    String url = "";
                    for (JsonObject statement : statements) {
                        if (version.equals(Request.string(statement, "pricacyVersion"))) {
                            url = Request.string(statement, "url");
                        }
                    }
                    list.add(Answer.object("pricacyVersion", version, "operateDate", Request.string(log, "operationDate"),
                            "operateType", Request.string(log, "attr1"), "url", url));
                }
            }
        }
        return Answer.json(Answer.object("statuscode", "200", "pricacyList", request.page(list)));
    }

    private Answer newestPrivacy(Request request) {
        List<JsonObject> statements = statements(request);
        if (statements.isEmpty()) {
            return Answer.json(Answer.object("statuscode", "200"));
        }
        return Answer.json(Answer.object("statuscode", "200", "newestPricacy", statements.get(statements.size() - 1)));
    }

    /**
     * The statements of the request's language, oldest version first.
     */
    private static List<JsonObject> statements(Request request) {
        List<JsonObject> statements = new ArrayList<>();
        for (JsonElement element : request.filter(request.store.list("privacyStatements"))) {
            statements.add(element.getAsJsonObject());
        }
        statements.sort((a, b) -> StartHandler.compare(Request.string(a, "pricacyVersion"),
                Request.string(b, "pricacyVersion")));
        return statements;
    }

    /**
     * The JSON part (requestParamaters) with the problem and suggestion texts and their pictures
     * (parts feedback1.., suggest1..); a feedback without text is refused.
     */
    private Answer feedback(Request request) {
        JsonObject feedback = request.json().deepCopy();
        if (request.string("suggest").trim().isEmpty() && request.string("feedback").trim().isEmpty()) {
            return Answer.json(Answer.object("statuscode", "500", "resultMsg", "empty feedback"));
        }
        JsonArray feedImages = new JsonArray();
        JsonArray suggestImages = new JsonArray();
        for (Map.Entry<String, byte[]> file : request.files().entrySet()) {
            String url = keepFile(request.store, file.getValue(), file.getKey(), ".jpg");
            (file.getKey().startsWith("suggest") ? suggestImages : feedImages).add(url);
        }
        feedback.add("feedImgList", feedImages);
        feedback.add("suggestImgList", suggestImages);
        feedback.addProperty("date", now());
        request.store.add("feedbacks", feedback);
        return Answer.json(Answer.object("statuscode", "200", "feedImgList", feedImages, "suggestImgList",
                suggestImages));
    }

    /**
     * Keeps each entry of the uploaded log (logList); privacy consents (operationType 2: the
     * statement's version in operationDesc, attr1 1 agreed, 0 withdrawn) make the account's or the
     * device's privacy history.
     */
    private Answer operationLog(Request request) {
        JsonElement logList = request.json().get("logList");
        if (logList != null && logList.isJsonArray()) {
            for (JsonElement log : logList.getAsJsonArray()) {
                if (log.isJsonObject()) {
                    request.store.add("operationLogs", log.getAsJsonObject().deepCopy());
                }
            }
        }
        return ok();
    }

    // ---------------------------------------------------------------- search and time

    /**
     * The seed documents of the request's language whose title or summary contains the key, of the
     * requested types (typeIDList entries {"type": ...} or {"typeId": ...}; a document's type is its
     * docType, else its type), paged.
     */
    private Answer search(Request request) {
        String key = request.string("key").toLowerCase(Locale.ROOT);
        Set<String> types = new HashSet<>();
        JsonElement typeList = request.json().get("typeIDList");
        if (typeList != null && typeList.isJsonArray()) {
            for (JsonElement each : typeList.getAsJsonArray()) {
                JsonObject type = each.getAsJsonObject();
                types.add(type.has("type") ? Request.string(type, "type") : Request.string(type, "typeId"));
            }
        }
        String language = request.language();
        JsonArray list = new JsonArray();
        for (JsonElement element : request.store.list("documents")) {
            JsonObject document = element.getAsJsonObject();
            String text = (Request.string(document, "title") + " " + Request.string(document, "summary"))
                    .toLowerCase(Locale.ROOT);
            if ((language.isEmpty() || language.equals(Store.language(Request.string(document, "language"))))
                    && (types.isEmpty() || types.contains(VoiceHandler.docType(document)))
                    && !key.isEmpty() && text.contains(key)) {
                list.add(Answer.object("type", VoiceHandler.docType(document), "dDocName",
                        Request.string(document, "docName"), "dDocTitle", Request.string(document, "title"),
                        "docDesc", Request.string(document, "summary"), "imageUrl", Request.string(document, "imageUrl"),
                        "webURL", Request.string(document, "webUrl"), "lastUpdateDate",
                        Request.string(document, "lastUpdateDate"), "docType", Request.string(document, "fileType")));
            }
        }
        return Answer.json(Answer.object("statuscode", "200", "totalCount", list.size(), "list", request.page(list)));
    }

    private static Answer ok() {
        return Answer.json(Answer.object("statuscode", "200", "resultMsg", "success"));
    }

    /**
     * Now as the chat dates are written, "yyyy-MM-dd HH:mm:ss:SSS".
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.ROOT).format(new Date());
    }
}
