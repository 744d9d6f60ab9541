/*
 * Part of the replacement backend (see BackendServer): the forum (web community).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * bbs/category/getCategory: the forum's categories of the request's language (seed
 * "forumCategories": categoryName, language, subCategory [{categoryId, categoryName, url}]).
 * community/m/TopicList.html: the web page listing the topics (seed "forumTopics": id,
 * categoryId, title, author, replies, repliedBy, favouredBy, language) of one sub-category
 * (categoryId), or with type=myTopic those the signed-in user started, type=myReply those they
 * replied to, type=myFav those they keep as favourites.
 */
public class ForumHandler implements Handler {

    @Override
    public String[] paths() {
        return new String[] {"bbs/category/getCategory", "community/m/TopicList.html"};
    }

    @Override
    public Answer handle(Request request) {
        if ("bbs/category/getCategory".equals(request.service)) {
            return Answer.json(Answer.object("statuscode", "200", "category",
                    request.filter(request.store.list("forumCategories"))));
        }
        return topicList(request);
    }

    private Answer topicList(Request request) {
        String category = request.field("categoryId");
        String language = Store.language(request.field("lang"));
        JsonObject user = request.user();
        String type = request.field("type");
        boolean mine = !type.isEmpty();
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(request.field("title"))).append("</title></head><body><ul class=\"topics\">");
        JsonArray topics = request.store.list("forumTopics");
        for (JsonElement element : topics) {
            JsonObject topic = element.getAsJsonObject();
            boolean wanted = mine ? user != null && isMine(topic, type, Request.string(user, "account"))
                    : category.equals(Request.string(topic, "categoryId"));
            if (wanted && (language.isEmpty() || language.equals(Store.language(Request.string(topic, "language"))))) {
                page.append("<li data-id=\"").append(escape(Request.string(topic, "id"))).append("\">")
                        .append(escape(Request.string(topic, "title"))).append(" <span class=\"author\">")
                        .append(escape(Request.string(topic, "author"))).append("</span> <span class=\"replies\">")
                        .append(escape(Request.string(topic, "replies"))).append("</span></li>");
            }
        }
        return Answer.html(page.append("</ul></body></html>").toString());
    }

    /**
     * myTopic: the user started the topic; myReply: the user is among its repliedBy; myFav: among
     * its favouredBy (accounts).
     */
    private static boolean isMine(JsonObject topic, String type, String account) {
        if ("myTopic".equals(type)) {
            return account.equalsIgnoreCase(Request.string(topic, "author"));
        }
        String list = "myReply".equals(type) ? "repliedBy" : "myFav".equals(type) ? "favouredBy" : "";
        if (list.isEmpty() || !topic.has(list)) {
            return false;
        }
        for (JsonElement element : topic.getAsJsonArray(list)) {
            if (account.equalsIgnoreCase(element.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
