/*
 * Part of the replacement backend (see BackendServer): comments and praise of the content documents.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Comments are kept in the list "comments" (docName, commentID, parentId 0 for a comment on the
 * document or the id of the comment answered, account, comment, lastUpdateDate, praisedBy), the
 * praise of documents in "docPraises" (docName, account). createComment adds a comment,
 * findComment pages the comments of a document (with their replies) or the replies of a comment,
 * praiseDoc and addUserCommentPraise praise once per account (501 the second time), and
 * findCountByCommentAndPraise counts them for a list of documents.
 */
public class CommentHandler implements Handler {

    private static final int PAGE_SIZE = 10;

    @Override
    public String[] paths() {
        return new String[] {"commentInfo/createComment", "commentInfo/findComment", "commentInfo/praiseDoc",
            "commentInfo/addUserCommentPraise", "commentInfo/findCountByCommentAndPraise"};
    }

    @Override
    public Answer handle(Request request) {
        switch (request.service) {
            case "commentInfo/createComment":
                return create(request);
            case "commentInfo/findComment":
                return find(request);
            case "commentInfo/praiseDoc":
                return praiseDocument(request);
            case "commentInfo/addUserCommentPraise":
                return praiseComment(request);
            default:
                return counts(request);
        }
    }

    private static String account(Request request) {
        String account = request.string("account");
        if (account.isEmpty()) {
            JsonObject user = request.user();
            account = user == null ? "" : Request.string(user, "account");
        }
        return account;
    }

    private Answer create(Request request) {
        String account = account(request);
        String content = request.string("content");
        if (account.isEmpty() || content.trim().isEmpty() || request.string("docName").isEmpty()) {
            return Answer.json(Answer.object("statuscode", "401", "msg_ch", "参数错误", "msg_en", "Invalid parameters"));
        }
        JsonObject user = request.store.user(account);
        String id = request.store.nextId();
        JsonObject comment = Answer.object("id", id, "commentID", Integer.parseInt(id),
                "docName", request.string("docName"), "parentId", request.integer("commentID", 0) + "",
                "account", account, "userId", user == null ? account : Request.string(user, "userId"),
                "userName", user == null ? account : Request.string(user, "userName"),
                "nickName", user == null ? "" : Request.string(user, "nickName"),
                "userImageUrl", user == null ? "" : Request.string(user, "userImageUrl"),
                "comment", content, "language", request.string("language"),
                "lastUpdateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()),
                "praisedBy", new JsonArray());
        if (!request.string("pointNickName").isEmpty()) {
            comment.addProperty("pointNickName", request.string("pointNickName"));
        }
        request.store.add("comments", comment);
        return Answer.json(Answer.object("statuscode", "200", "commentID", Integer.parseInt(id),
                "msg_ch", "", "msg_en", ""));
    }

    /**
     * A page of the comments on a document, newest first, each with its replies; with a commentID,
     * a page of the replies to that comment.
     */
    private Answer find(Request request) {
        String account = account(request);
        String parent = String.valueOf(request.integer("commentID", 0));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : request.store.list("comments")) {
            JsonObject comment = element.getAsJsonObject();
            boolean onDocument = "0".equals(parent)
                    && request.string("docName").equals(Request.string(comment, "docName"))
                    && "0".equals(Request.string(comment, "parentId"));
            if (onDocument || (!"0".equals(parent) && parent.equals(Request.string(comment, "parentId")))) {
                found.add(comment);
            }
        }
        found.sort((a, b) -> Request.string(b, "lastUpdateDate").compareTo(Request.string(a, "lastUpdateDate")));
        int page = Math.max(1, Request.toInt(request.first("curentPage", "currentPage"), 1));
        int size = request.integer("pageSize", PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.add(view(request, found.get(i), account, "0".equals(parent)));
        }
        return Answer.json(Answer.object("statuscode", "200", "resultCode", "200",
                "totalCount", String.valueOf(found.size()), "list", list));
    }

    private static JsonObject view(Request request, JsonObject comment, String account, boolean withReplies) {
        JsonObject view = comment.deepCopy();
        JsonArray praisedBy = comment.getAsJsonArray("praisedBy");
        view.remove("praisedBy");
        view.remove("id");
        view.remove("account");
        view.addProperty("praiseCount", praisedBy == null ? 0 : praisedBy.size());
        view.addProperty("isPraise", praisedBy != null && contains(praisedBy, account) ? 1 : 0);
        JsonArray replies = new JsonArray();
        for (JsonElement element : request.store.list("comments")) {
            JsonObject reply = element.getAsJsonObject();
            if (Request.string(comment, "commentID").equals(Request.string(reply, "parentId"))) {
                replies.add(view(request, reply, account, false));
            }
        }
        view.addProperty("userCommentCont", replies.size());
        view.addProperty("isParent", replies.size() > 0 ? 1 : 0);
        if (withReplies) {
            view.add("subCommentList", replies);
        }
        return view;
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement each : values) {
            if (!value.isEmpty() && value.equals(each.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private Answer praiseDocument(Request request) {
        String account = account(request);
        String docName = request.string("docName");
        for (JsonElement element : request.store.list("docPraises")) {
            JsonObject praise = element.getAsJsonObject();
            if (docName.equals(Request.string(praise, "docName")) && account.equals(Request.string(praise, "account"))) {
                return Answer.json(Answer.object("statuscode", "501", "msg_ch", "", "msg_en", ""));
            }
        }
        request.store.add("docPraises", Answer.object("docName", docName, "account", account));
        return Answer.json(Answer.object("statuscode", "200", "msg_ch", "", "msg_en", ""));
    }

    private Answer praiseComment(Request request) {
        String account = account(request);
        JsonObject comment = request.store.find("comments", "commentID", request.string("commentID"));
        if (comment == null) {
            return Answer.json(Answer.object("statuscode", "404", "resultCode", "404"));
        }
        JsonArray praisedBy = comment.getAsJsonArray("praisedBy");
        if (contains(praisedBy, account)) {
            return Answer.json(Answer.object("statuscode", "501", "resultCode", "501"));
        }
        praisedBy.add(account);
        return Answer.json(Answer.object("statuscode", "200", "resultCode", "200", "updateNum", praisedBy.size()));
    }

    /**
     * The comment and praise counts (and the caller's own praise) of each document of docNameList.
     */
    private Answer counts(Request request) {
        String account = account(request);
        JsonArray list = new JsonArray();
        JsonElement names = request.json().get("docNameList");
        for (JsonElement element : names != null && names.isJsonArray() ? names.getAsJsonArray() : new JsonArray()) {
            String docName = element.isJsonObject() ? Request.string(element.getAsJsonObject(), "docName")
                    : element.getAsString();
            int comments = 0;
            for (JsonElement each : request.store.list("comments")) {
                if (docName.equals(Request.string(each.getAsJsonObject(), "docName"))) {
                    comments++;
                }
            }
            int praises = 0;
            boolean mine = false;
            for (JsonElement each : request.store.list("docPraises")) {
                JsonObject praise = each.getAsJsonObject();
                if (docName.equals(Request.string(praise, "docName"))) {
                    praises++;
                    mine |= !account.isEmpty() && account.equals(Request.string(praise, "account"));
                }
            }
            JsonObject document = request.store.find("documents", "docName", docName);
            list.add(Answer.object("docName", docName, "commentCount", comments, "praiseCount", praises,
                    "isPraise", mine ? 1 : 0,
                    "playCounts", document == null ? 0 : Request.toInt(Request.string(document, "playCounts"), 0)));
        }
        return Answer.json(Answer.object("statuscode", "200", "list", list));
    }
}
