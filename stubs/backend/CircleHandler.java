/*
 * Part of the replacement backend (see BackendServer): the circle (the app's social posts).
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
import java.util.Map;

/**
 * The circle's posts, their forwards, praises, comments and replies, favourites, follows, topics,
 * the people to mention, the personal pages and albums, and the media upload.
 * <ul>
 * <li>"circlePosts": id, publisher (account), publishDate, summary (the post's text), title,
 * message (an article's body), isArticle (0/1), images [{sortNo, url, sourceUrl}], topicIds,
 * notices [{id, name}], address {addressName, addressDetail, locationDetail}, parentId (the post
 * forwarded), readCnt. Newest (highest id) first.</li>
 * <li>"circleComments": id, dynamicId, parentId ("0", or the comment replied to), userId (account),
 * commentContent, creationDate, noticeAttr {id, name}.</li>
 * <li>"circlePraises" {userId, groupId, source (0 post, 1 comment)}, "circleFavorites" {userId,
 * dynamicId}, "circleFollows" {id, follower, followee}, "circleTopics" {id, title},
 * "circleMedia" {id, userId, name, oriName, breName, fileSize, creationDate, data (base64)}.</li>
 * </ul>
 * Users are the seed "users"; the app names them by account or by userId, both are understood,
 * and the circle shows them by account. Lists are paged by pageIndex (from 1) and pageSize, or by
 * lastItemId (the id of the last item already shown) and pageSize.
 */
public class CircleHandler implements Handler {

    private static final String ENTRY = "/mcloud/umag/FreeProxyForText/ebgapp_service_common/";

    @Override
    public String[] paths() {
        return new String[] {"circle/findCircleInfoList", "circle/findFocusCircleInfoList",
            "circle/findPersonalCircleInfoList", "circle/findGroupInfoListByType", "circle/findCircleInfoListBySearch",
            "circle/findUserInfoListBySearch", "circle/findGroupUserInfo", "circle/addGroupViewLog",
            "circle/findGroupTopicList", "group/operate/praise", "group/operate/share", "group/dynamic/addFavorite",
            "group/dynamic/cancelFavorite", "group/detail/dynamicInfo", "group/detail/forwardList",
            "group/detail/priseList", "group/comment/list", "group/comment/subList", "group/comment/add",
            "group/message/submit", "group/operate/uploadMedia", "group/operate/downloadMedia", "group/topic/submit",
            "group/user/selectInterestedUser", "group/user/selectSearchUser", "group/interested/add",
            "group/interested/cancel", "group/interested/list", "group/interested/followMe", "group/home/galleryList"};
    }

    @Override
    public Answer handle(Request request) {
        Store store = request.store;
        String viewer = account(store, request.first("loginUserId", "w3Account", "currentUserId"));
        switch (request.service) {
            case "circle/findCircleInfoList":
                if (!request.string("title").isEmpty()) {
                    // a search's first page: the posts and the users the text names
                    JsonObject answer = postsJson(request, viewer, searchPosts(store, request.string("title")));
                    answer.add("userList", request.page(users(request, viewer)));
                    return Answer.json(answer);
                }
                return posts(request, viewer, allPosts(store));
            case "circle/findFocusCircleInfoList":
                return posts(request, viewer, postsOf(store, followees(store, account(store, request.string("userId")))));
            case "circle/findPersonalCircleInfoList":
                return posts(request, viewer, postsOf(store, List.of(account(store, request.string("userId")))));
            case "circle/findGroupInfoListByType":
                return posts(request, viewer, markedBy(store, account(store, request.string("userId")),
                        "3".equals(request.string("type")) ? "circlePraises" : "circleFavorites"));
            case "circle/findCircleInfoListBySearch":
                return posts(request, viewer, searchPosts(store, request.first("title", "topicTitle")));
            case "circle/findUserInfoListBySearch":
                return searchUsers(request, viewer);
            case "circle/findGroupUserInfo":
                return userInfo(request, viewer);
            case "circle/addGroupViewLog":
                return viewLog(request);
            case "circle/findGroupTopicList":
                return topics(request);
            case "group/topic/submit":
                return submitTopic(request);
            case "group/operate/praise":
                return praise(request);
            case "group/operate/share":
                store.add("circleShares", Answer.object("userId", viewer, "dynamicId", request.first("dyId", "dynamicId"),
                        "content", request.string("content")));
                return ok();
            case "group/dynamic/addFavorite":
            case "group/dynamic/cancelFavorite":
                return favorite(request, account(store, request.string("userId")));
            case "group/detail/dynamicInfo":
                return detail(request);
            case "group/detail/forwardList":
                return forwards(request);
            case "group/detail/priseList":
                return praisers(request);
            case "group/comment/list":
            case "group/comment/subList":
                return comments(request);
            case "group/comment/add":
                return addComment(request);
            case "group/message/submit":
                return submit(request, viewer);
            case "group/operate/uploadMedia":
                return upload(request);
            case "group/operate/downloadMedia":
                return download(request);
            case "group/user/selectInterestedUser":
            case "group/user/selectSearchUser":
                return mentionable(request);
            case "group/interested/add":
            case "group/interested/cancel":
                return follow(request);
            case "group/interested/list":
            case "group/interested/followMe":
                return followList(request);
            default:
                return gallery(request);
        }
    }

    // ---------------------------------------------------------------- users

    /**
     * The account of the seed user named by account or userId, else the text as given.
     */
    static String account(Store store, String idOrAccount) {
        for (JsonElement element : store.list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (idOrAccount.equalsIgnoreCase(Request.string(user, "account"))
                    || idOrAccount.equals(Request.string(user, "userId"))) {
                return Request.string(user, "account");
            }
        }
        return idOrAccount;
    }

    private static JsonObject user(Store store, String account) {
        JsonObject user = store.user(account);
        return user == null ? Answer.object("account", account, "nickName", account) : user;
    }

    private static String nickName(Store store, String account) {
        JsonObject user = user(store, account);
        String nick = Request.string(user, "nickName");
        return nick.isEmpty() ? Request.string(user, "userName") : nick;
    }

    private static List<String> followees(Store store, String account) {
        List<String> result = new ArrayList<>();
        for (JsonElement follow : store.list("circleFollows")) {
            if (account.equalsIgnoreCase(Request.string(follow.getAsJsonObject(), "follower"))) {
                result.add(Request.string(follow.getAsJsonObject(), "followee"));
            }
        }
        return result;
    }

    private static boolean follows(Store store, String follower, String followee) {
        return find(store.list("circleFollows"), "follower", follower, "followee", followee) != null;
    }

    /**
     * A short form of the user for the lists of people: userId (account), w3Account, nickName,
     * avatar and frame.
     */
    private static JsonObject person(Store store, String account) {
        JsonObject user = user(store, account);
        return Answer.object("userId", account, "w3Account", account, "nickName", nickName(store, account),
                "userImageUrl", Request.string(user, "userImageUrl"), "imageUrl", Request.string(user, "imageUrl"));
    }

    // ---------------------------------------------------------------- posts

    private static List<JsonObject> allPosts(Store store) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : store.list("circlePosts")) {
            posts.add(post.getAsJsonObject());
        }
        posts.sort((a, b) -> Long.compare(id(b), id(a)));
        return posts;
    }

    private static long id(JsonObject item) {
        try {
            return Long.parseLong(Request.string(item, "id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JsonObject> postsOf(Store store, List<String> publishers) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject post : allPosts(store)) {
            for (String publisher : publishers) {
                if (publisher.equalsIgnoreCase(Request.string(post, "publisher"))) {
                    result.add(post);
                }
            }
        }
        return result;
    }

    /**
     * The posts the user praised ("circlePraises", source 0) or keeps ("circleFavorites").
     */
    private static List<JsonObject> markedBy(Store store, String account, String list) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject post : allPosts(store)) {
            String postId = Request.string(post, "id");
            if ("circlePraises".equals(list) ? praised(store, account, postId, "0")
                    : find(store.list(list), "userId", account, "dynamicId", postId) != null) {
                result.add(post);
            }
        }
        return result;
    }

    private static List<JsonObject> searchPosts(Store store, String keyword) {
        List<JsonObject> result = new ArrayList<>();
        String key = keyword.toLowerCase(Locale.ROOT);
        for (JsonObject post : allPosts(store)) {
            String text = (Request.string(post, "summary") + " " + Request.string(post, "title")).toLowerCase(Locale.ROOT);
            if (!key.isEmpty() && text.contains(key)) {
                result.add(post);
            }
        }
        return result;
    }

    private static JsonObject post(Store store, String id) {
        return store.find("circlePosts", "id", id);
    }

    private Answer posts(Request request, String viewer, List<JsonObject> posts) {
        return Answer.json(postsJson(request, viewer, posts));
    }

    private JsonObject postsJson(Request request, String viewer, List<JsonObject> posts) {
        JsonArray list = new JsonArray();
        for (JsonObject post : posts) {
            list.add(postView(request.store, post, viewer));
        }
        return Answer.object("statusCode", 200, "resultCode", 200, "infoList", request.page(list));
    }

    /**
     * A post as the lists show it, with the viewer's praise, favourite and follow flags.
     */
    static JsonObject postView(Store store, JsonObject post, String viewer) {
        String id = Request.string(post, "id");
        String publisher = Request.string(post, "publisher");
        JsonObject user = user(store, publisher);
        JsonArray images = array(post, "images");
        String cover = images.size() > 0 ? Request.string(images.get(0).getAsJsonObject(), "url") : "";
        JsonObject view = Answer.object("recordId", id, "publisherId", publisher, "nickName", nickName(store, publisher),
                "avatarUrl", Request.string(user, "userImageUrl"), "imageUrl", Request.string(user, "imageUrl"),
                "gradeLevel", Request.toInt(Request.string(user, "grade"), 1), "publishDate", Request.string(post, "publishDate"),
                "summary", Request.string(post, "summary"), "title", Request.string(post, "title"), "image", cover,
                "isArticle", Request.toInt(Request.string(post, "isArticle"), 0), "imageList", images,
                "commentCount", count(store.list("circleComments"), "dynamicId", id),
                "forwardCount", count(store.list("circlePosts"), "parentId", id),
                "pariseCount", praiseCount(store, id, "0"),
                "isPraised", praised(store, viewer, id, "0") ? 1 : 0,
                "isCollected", find(store.list("circleFavorites"), "userId", viewer, "dynamicId", id) != null ? 1 : 0,
                "isFocused", follows(store, viewer, publisher) ? 1 : 0,
                "sourceRecordId", Request.string(post, "parentId"));
        if (view.get("isArticle").getAsInt() == 1) {
            view.add("articleInfo", Answer.object("title", Request.string(post, "title"), "coverImage", cover,
                    "articleID", id));
        }
        JsonArray topics = new JsonArray();
        for (JsonElement topicId : array(post, "topicIds")) {
            JsonObject topic = store.find("circleTopics", "id", topicId.getAsString());
            if (topic != null) {
                topics.add(Answer.object("id", Request.string(topic, "id"), "name", Request.string(topic, "title")));
            }
        }
        if (topics.size() > 0) {
            view.add("topicList", topics);
        }
        JsonArray notices = new JsonArray();
        for (JsonElement notice : array(post, "notices")) {
            JsonObject one = notice.getAsJsonObject().deepCopy();
            one.addProperty("dynamicId", id);
            notices.add(one);
        }
        if (notices.size() > 0) {
            view.add("noticeList", notices);
        }
        if (post.has("address")) {
            view.add("addressInfo", post.get("address"));
        }
        JsonObject source = post(store, Request.string(post, "parentId"));
        if (source != null) {
            JsonArray sourceImages = array(source, "images");
            String sourceCover = sourceImages.size() > 0 ? Request.string(sourceImages.get(0).getAsJsonObject(), "url") : "";
            String sourcePublisher = Request.string(source, "publisher");
            view.add("forwardInfo", Answer.object("id", Request.string(source, "id"), "userId", sourcePublisher,
                    "nickName", nickName(store, sourcePublisher), "type", Request.toInt(Request.string(source, "isArticle"), 0),
                    "summary", Request.string(source, "summary"), "title", Request.string(source, "title"),
                    "coverImage", sourceCover, "imageUrl", sourceCover,
                    "userImageUrl", Request.string(user(store, sourcePublisher), "userImageUrl"),
                    "imageList", sourceImages, "attachList", sourceImages));
        }
        return view;
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    static int count(JsonArray list, String field, String value) {
        int count = 0;
        for (JsonElement item : list) {
            if (value.equals(Request.string(item.getAsJsonObject(), field))) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject find(JsonArray list, String field1, String value1, String field2, String value2) {
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            if (value1.equalsIgnoreCase(Request.string(item, field1)) && value2.equals(Request.string(item, field2))) {
                return item;
            }
        }
        return null;
    }

    private static boolean praised(Store store, String account, String groupId, String source) {
        for (JsonElement element : store.list("circlePraises")) {
            JsonObject praise = element.getAsJsonObject();
            if (account.equalsIgnoreCase(Request.string(praise, "userId")) && groupId.equals(Request.string(praise, "groupId"))
                    && source.equals(Request.string(praise, "source"))) {
                return true;
            }
        }
        return false;
    }

    private static int praiseCount(Store store, String groupId, String source) {
        int count = 0;
        for (JsonElement element : store.list("circlePraises")) {
            JsonObject praise = element.getAsJsonObject();
            if (groupId.equals(Request.string(praise, "groupId")) && source.equals(Request.string(praise, "source"))) {
                count++;
            }
        }
        return count;
    }

    private static Answer ok() {
        return Answer.json(Answer.object("resultCode", "200", "resultMsg", "success"));
    }

    private static Answer fail(String message) {
        return Answer.json(Answer.object("resultCode", "500", "statusCode", 500, "resultMsg", message));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /**
     * One page after lastItemId (the whole list when it is empty or unknown), pageSize long.
     */
    private static JsonArray after(Request request, List<JsonObject> items) {
        String last = request.string("lastItemId");
        int size = request.integer("pageSize", 15);
        JsonArray page = new JsonArray();
        boolean started = last.isEmpty();
        for (JsonObject item : items) {
            if (started && page.size() < size) {
                page.add(item);
            } else if (last.equals(Request.string(item, "id"))) {
                started = true;
            }
        }
        return page;
    }

    // ---------------------------------------------------------------- actions

    /**
     * praiseFlag "0" praises, "1" takes the praise back; source 0 a post, 1 a comment (groupId).
     * isPraise "Y" answers a praise that was there already, "N" a take-back of none.
     */
    private Answer praise(Request request) {
        Store store = request.store;
        String account = account(store, request.first("w3Account", "userId"));
        String groupId = request.string("groupId");
        String source = request.string("source").isEmpty() ? "0" : request.string("source");
        boolean had = praised(store, account, groupId, source);
        if ("1".equals(request.string("praiseFlag"))) {
            store.list("circlePraises").remove(findPraise(store, account, groupId, source));
            return Answer.json(Answer.object("resultCode", "200", "isPraise", had ? "" : "N"));
        }
        if (!had) {
            store.add("circlePraises", Answer.object("userId", account, "groupId", groupId, "source", source,
                    "creationDate", now()));
        }
        return Answer.json(Answer.object("resultCode", "200", "isPraise", had ? "Y" : ""));
    }

    private static JsonObject findPraise(Store store, String account, String groupId, String source) {
        for (JsonElement element : store.list("circlePraises")) {
            JsonObject praise = element.getAsJsonObject();
            if (account.equalsIgnoreCase(Request.string(praise, "userId")) && groupId.equals(Request.string(praise, "groupId"))
                    && source.equals(Request.string(praise, "source"))) {
                return praise;
            }
        }
        return null;
    }

    private Answer favorite(Request request, String account) {
        Store store = request.store;
        String dynamicId = request.string("dynamicId");
        if (account.isEmpty() || post(store, dynamicId) == null) {
            return fail("unknown user or post");
        }
        JsonObject there = find(store.list("circleFavorites"), "userId", account, "dynamicId", dynamicId);
        if (request.service.endsWith("addFavorite")) {
            if (there == null) {
                store.add("circleFavorites", Answer.object("userId", account, "dynamicId", dynamicId));
            }
        } else if (there != null) {
            store.list("circleFavorites").remove(there);
        }
        return ok();
    }

    private Answer viewLog(Request request) {
        JsonObject post = post(request.store, request.string("dynamicId"));
        if (post == null) {
            return fail("unknown post");
        }
        post.addProperty("readCnt", Request.toInt(Request.string(post, "readCnt"), 0) + 1);
        return ok();
    }

    private Answer follow(Request request) {
        Store store = request.store;
        String follower = account(store, request.string("currentUserId"));
        String followee = account(store, request.string("userId"));
        if (follower.isEmpty() || followee.isEmpty() || follower.equalsIgnoreCase(followee)) {
            return fail("cannot follow");
        }
        JsonObject there = find(store.list("circleFollows"), "follower", follower, "followee", followee);
        if (request.service.endsWith("add")) {
            if (there == null) {
                store.add("circleFollows", Answer.object("follower", follower, "followee", followee));
            }
        } else if (there != null) {
            store.list("circleFollows").remove(there);
        }
        return ok();
    }

    /**
     * list: whom userId follows; followMe: who follows userId. isInterested tells whether the
     * signed-in user (currentUserId) follows the person of the row.
     */
    private Answer followList(Request request) {
        Store store = request.store;
        String viewer = account(store, request.string("currentUserId"));
        String owner = account(store, request.string("userId"));
        boolean followees = request.service.endsWith("list");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : store.list("circleFollows")) {
            JsonObject follow = element.getAsJsonObject();
            if (owner.equalsIgnoreCase(Request.string(follow, followees ? "follower" : "followee"))) {
                String other = Request.string(follow, followees ? "followee" : "follower");
                JsonObject row = person(store, other);
                row.addProperty("id", Request.string(follow, "id"));
                row.addProperty("isInterested", follows(store, viewer, other) ? "1" : "0");
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(id(b), id(a)));
        return Answer.json(Answer.object("resultCode", "200", "dataList", after(request, rows)));
    }

    private Answer userInfo(Request request, String viewer) {
        Store store = request.store;
        String account = account(store, request.string("userId"));
        JsonObject user = store.user(account);
        if (user == null) {
            return fail("unknown user");
        }
        int fans = 0;
        for (JsonElement follow : store.list("circleFollows")) {
            if (account.equalsIgnoreCase(Request.string(follow.getAsJsonObject(), "followee"))) {
                fans++;
            }
        }
        JsonObject info = Answer.object("userId", account, "nickName", nickName(store, account),
                "gradeLevel", Request.string(user, "grade"), "avatarUrl", Request.string(user, "userImageUrl"),
                "imageUrl", Request.string(user, "imageUrl"), "interestedCount", followees(store, account).size(),
                "fansCount", fans, "isFocused", follows(store, viewer, account) ? 1 : 0);
        return Answer.json(Answer.object("resultCode", "200", "userInfo", info));
    }

    private Answer searchUsers(Request request, String viewer) {
        return Answer.json(Answer.object("statusCode", 200, "resultCode", 200,
                "userList", request.page(users(request, viewer))));
    }

    /**
     * The users whose nickname or account holds the text (title), with their fan count and whether
     * the viewer follows them.
     */
    private JsonArray users(Request request, String viewer) {
        Store store = request.store;
        String key = request.first("title", "nickName").toLowerCase(Locale.ROOT);
        JsonArray users = new JsonArray();
        for (JsonElement element : store.list("users")) {
            String account = Request.string(element.getAsJsonObject(), "account");
            if (!key.isEmpty() && (nickName(store, account) + " " + account).toLowerCase(Locale.ROOT).contains(key)) {
                JsonObject row = person(store, account);
                int fans = 0;
                for (JsonElement follow : store.list("circleFollows")) {
                    if (account.equalsIgnoreCase(Request.string(follow.getAsJsonObject(), "followee"))) {
                        fans++;
                    }
                }
                row.addProperty("fansCount", fans);
                row.addProperty("isFocused", follows(store, viewer, account) ? 1 : 0);
                users.add(row);
            }
        }
        return users;
    }

    /**
     * selectInterestedUser: the people userId follows; selectSearchUser: the people whose
     * nickname holds the text, those userId follows (interestedList) apart from the others.
     */
    private Answer mentionable(Request request) {
        Store store = request.store;
        JsonArray rows = new JsonArray();
        if (request.service.endsWith("selectInterestedUser")) {
            for (String account : followees(store, account(store, request.string("userId")))) {
                rows.add(person(store, account));
            }
            return Answer.json(Answer.object("resultCode", "200", "dataList", rows));
        }
        String key = request.string("nickName").toLowerCase(Locale.ROOT);
        String viewer = account(store, request.string("userId"));
        JsonArray followed = new JsonArray();
        for (JsonElement element : store.list("users")) {
            String account = Request.string(element.getAsJsonObject(), "account");
            if (!key.isEmpty() && nickName(store, account).toLowerCase(Locale.ROOT).contains(key)) {
                (follows(store, viewer, account) ? followed : rows).add(person(store, account));
            }
        }
        return Answer.json(Answer.object("resultCode", "200", "interestedList", followed, "dataList", request.page(rows)));
    }

    /**
     * The topics whose title holds the text, and the text as defaultTopic when no topic is named
     * exactly so (the client offers to create it).
     */
    private Answer topics(Request request) {
        String key = request.string("title");
        JsonArray found = new JsonArray();
        boolean exact = false;
        for (JsonElement element : request.store.list("circleTopics")) {
            JsonObject topic = element.getAsJsonObject();
            String title = Request.string(topic, "title");
            if (title.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                found.add(Answer.object("id", Request.string(topic, "id"), "title", title));
                exact |= title.equalsIgnoreCase(key);
            }
        }
        JsonObject answer = Answer.object("statusCode", 200, "resultCode", 200, "topicInfoList", request.page(found));
        if (!key.isEmpty() && !exact) {
            answer.addProperty("defaultTopic", key);
        }
        return Answer.json(answer);
    }

    private Answer submitTopic(Request request) {
        String title = request.string("title").trim();
        if (title.isEmpty()) {
            return fail("no title");
        }
        JsonObject topic = request.store.find("circleTopics", "title", title);
        if (topic == null) {
            topic = request.store.add("circleTopics", Answer.object("title", title));
        }
        return Answer.json(Answer.object("resultCode", "200", "topicId", Request.string(topic, "id")));
    }

    // ---------------------------------------------------------------- detail

    private Answer detail(Request request) {
        Store store = request.store;
        JsonObject post = post(store, request.string("dynamicId"));
        if (post == null) {
            return fail("unknown post");
        }
        String id = Request.string(post, "id");
        String publisher = Request.string(post, "publisher");
        String viewer = account(store, request.string("userId"));
        JsonObject data = Answer.object("id", id, "userId", publisher, "nickName", nickName(store, publisher),
                "userImageUrl", Request.string(user(store, publisher), "userImageUrl"), "title", Request.string(post, "title"),
                "summary", Request.string(post, "summary"),
                "content", Request.string(post, "message").isEmpty() ? Request.string(post, "summary") : Request.string(post, "message"),
                "creationDate", Request.string(post, "publishDate"), "readCnt", Request.string(post, "readCnt").isEmpty() ? "0" : Request.string(post, "readCnt"),
                "forwardCnt", String.valueOf(count(store.list("circlePosts"), "parentId", id)),
                "commentCnt", String.valueOf(count(store.list("circleComments"), "dynamicId", id)),
                "praiseCnt", String.valueOf(praiseCount(store, id, "0")), "isPraise", praised(store, viewer, id, "0") ? "1" : "0");
        data.add("noticeList", array(post, "notices"));
        return Answer.json(Answer.object("resultCode", "200", "data", data));
    }

    private Answer forwards(Request request) {
        Store store = request.store;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : allPosts(store)) {
            if (request.string("dynamicId").equals(Request.string(post, "parentId"))) {
                String publisher = Request.string(post, "publisher");
                JsonObject row = Answer.object("id", Request.string(post, "id"), "userId", publisher,
                        "nickName", nickName(store, publisher), "userImageUrl", Request.string(user(store, publisher), "userImageUrl"),
                        "summary", Request.string(post, "summary"), "creationDate", Request.string(post, "publishDate"));
                row.add("noticeList", array(post, "notices"));
                rows.add(row);
            }
        }
        return Answer.json(Answer.object("resultCode", "200", "dataList", after(request, rows)));
    }

    private Answer praisers(Request request) {
        Store store = request.store;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : store.list("circlePraises")) {
            JsonObject praise = element.getAsJsonObject();
            if (request.string("dynamicId").equals(Request.string(praise, "groupId")) && "0".equals(Request.string(praise, "source"))) {
                String account = Request.string(praise, "userId");
                rows.add(Answer.object("id", Request.string(praise, "id"), "userId", account, "nickName", nickName(store, account),
                        "userImageUrl", Request.string(user(store, account), "userImageUrl"),
                        "creationDate", Request.string(praise, "creationDate")));
            }
        }
        rows.sort((a, b) -> Long.compare(id(b), id(a)));
        return Answer.json(Answer.object("resultCode", "200", "dataList", after(request, rows)));
    }

    /**
     * list: the comments on the post (parentId "0"), each with its first two replies and its reply
     * count; subList: the comment relationId, then its replies. Newest first.
     */
    private Answer comments(Request request) {
        Store store = request.store;
        String viewer = account(store, request.string("userId"));
        boolean replies = request.service.endsWith("subList");
        String parent = replies ? request.string("relationId") : "0";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : store.list("circleComments")) {
            JsonObject comment = element.getAsJsonObject();
            if (request.string("dynamicId").equals(Request.string(comment, "dynamicId"))
                    && parent.equals(Request.string(comment, "parentId"))) {
                rows.add(commentView(store, comment, viewer));
            }
        }
        rows.sort((a, b) -> Long.compare(id(b), id(a)));
        // the replies' page starts with the comment they answer (the page shows it as its head)
        JsonObject head = replies ? store.find("circleComments", "id", parent) : null;
        if (head != null) {
            rows.add(0, commentView(store, head, viewer));
        }
        return Answer.json(Answer.object("resultCode", "200", "dataList", after(request, rows)));
    }

    private static JsonObject commentView(Store store, JsonObject comment, String viewer) {
        String id = Request.string(comment, "id");
        String account = Request.string(comment, "userId");
        JsonObject view = Answer.object("id", id, "dynamicId", Request.string(comment, "dynamicId"),
                "parentId", Request.string(comment, "parentId"), "userId", account, "nickName", nickName(store, account),
                "userImageUrl", Request.string(user(store, account), "userImageUrl"),
                "commentContent", Request.string(comment, "commentContent"), "creationDate", Request.string(comment, "creationDate"),
                "praiseCnt", String.valueOf(praiseCount(store, id, "1")), "isPraise", praised(store, viewer, id, "1") ? "1" : "0");
        if (comment.has("noticeAttr")) {
            view.add("noticeAttr", comment.get("noticeAttr"));
        }
        JsonArray subs = new JsonArray();
        int replies = 0;
        for (JsonElement element : store.list("circleComments")) {
            JsonObject reply = element.getAsJsonObject();
            if (id.equals(Request.string(reply, "parentId"))) {
                replies++;
                if (subs.size() < 2) {
                    String author = Request.string(reply, "userId");
                    subs.add(Answer.object("id", Request.string(reply, "id"), "userId", author,
                            "nickName", nickName(store, author), "commentContent", Request.string(reply, "commentContent")));
                }
            }
        }
        view.addProperty("commentCnt", replies);
        view.add("subCommentList", subs);
        return view;
    }

    /**
     * A comment on dynamicId, or with relationId a reply to that comment; noticeAttr {userId,
     * nickName} names the user a reply answers.
     */
    private Answer addComment(Request request) {
        Store store = request.store;
        String account = account(store, request.string("userId"));
        String content = request.string("commentContent").trim();
        if (post(store, request.string("dynamicId")) == null || account.isEmpty() || content.isEmpty()) {
            return fail("cannot comment");
        }
        JsonObject comment = Answer.object("dynamicId", request.string("dynamicId"),
                "parentId", request.string("relationId").isEmpty() ? "0" : request.string("relationId"),
                "userId", account, "commentContent", content, "creationDate", now());
        JsonElement notice = request.json().get("noticeAttr");
        if (notice != null && notice.isJsonObject()) {
            comment.add("noticeAttr", Answer.object("id", account(store, Request.string(notice.getAsJsonObject(), "userId")),
                    "name", Request.string(notice.getAsJsonObject(), "nickName")));
        }
        store.add("circleComments", comment);
        return Answer.json(Answer.object("resultCode", "200", "commentID", Request.string(comment, "id")));
    }

    // ---------------------------------------------------------------- publishing

    /**
     * A new post (source 0) or article (source 1), or with parentId a forward of that post: its
     * text (dynamic), an article's title and body (message), the uploaded pictures (imgUrlList
     * {oriName, breName}), the place (positionList), the mentioned users (noticeList {noticeId,
     * nickName}) and the topics (topicId).
     */
    private Answer submit(Request request, String viewer) {
        Store store = request.store;
        String parentId = request.string("parentId");
        if (viewer.isEmpty() || store.user(viewer) == null) {
            return fail("not signed in");
        }
        if (!parentId.isEmpty() && post(store, parentId) == null) {
            return fail("unknown post");
        }
        JsonObject params = request.json();
        JsonObject post = Answer.object("publisher", viewer, "publishDate", now(), "summary", request.string("dynamic"),
                "title", request.string("title"), "message", request.string("message"),
                "isArticle", "1".equals(request.string("source")) ? 1 : 0, "parentId", parentId);
        JsonArray images = new JsonArray();
        for (JsonElement image : array(params, "imgUrlList")) {
            JsonObject file = image.getAsJsonObject();
            images.add(Answer.object("sortNo", images.size(), "url", mediaUrl(store, Request.string(file, "breName")),
                    "sourceUrl", mediaUrl(store, Request.string(file, "oriName"))));
        }
        post.add("images", images);
        JsonArray notices = new JsonArray();
        for (JsonElement notice : array(params, "noticeList")) {
            JsonObject one = notice.getAsJsonObject();
            notices.add(Answer.object("id", account(store, Request.string(one, "noticeId")), "name", Request.string(one, "nickName")));
        }
        post.add("notices", notices);
        post.add("topicIds", array(params, "topicId"));
        JsonArray positions = array(params, "positionList");
        if (positions.size() > 0) {
            JsonObject place = positions.get(0).getAsJsonObject();
            post.add("address", Answer.object("addressName", Request.string(place, "locationName"),
                    "addressDetail", Request.string(place, "locationAddress"),
                    "locationDetail", Request.string(place, "locationDetail")));
        }
        store.add("circlePosts", post);
        return Answer.json(Answer.object("resultCode", "200", "resultMsg", "success", "dynamicId", Request.string(post, "id")));
    }

    static String mediaUrl(Store store, String name) {
        return store.base() + ENTRY + "group/operate/downloadMedia?name=" + name;
    }

    /**
     * Each uploaded picture is kept under a name of its own (original and thumbnail the same
     * bytes); imgUrlList names them, finalLocation is where they are shown.
     */
    private Answer upload(Request request) {
        Store store = request.store;
        String account = account(store, request.string("w3Account"));
        if (request.files().isEmpty()) {
            return fail("no file");
        }
        JsonArray files = new JsonArray();
        for (Map.Entry<String, byte[]> file : request.files().entrySet()) {
            String name = store.nextId() + ".jpg";
            store.add("circleMedia", Answer.object("userId", account, "name", name, "creationDate", now(),
                    "fileSize", file.getValue().length,
                    "data", java.util.Base64.getEncoder().encodeToString(file.getValue())));
            files.add(Answer.object("oriName", name, "breName", name, "fileSize", String.valueOf(file.getValue().length)));
        }
        return Answer.json(Answer.object("resultCode", "200", "resultMsg", "success",
                "finalLocation", mediaUrl(store, ""), "temLocation", request.string("temLocation"), "imgUrlList", files));
    }

    private Answer download(Request request) {
        String name = request.field("name");
        int query = name.indexOf('?');
        JsonObject media = request.store.find("circleMedia", "name", query < 0 ? name : name.substring(0, query));
        if (media == null) {
            return fail("no such file");
        }
        return Answer.bytes("image/jpeg", java.util.Base64.getDecoder().decode(Request.string(media, "data")));
    }

    /**
     * The pictures userId uploaded, newest first, each with the address it is shown under
     * (baseUrl + breName / oriName).
     */
    private Answer gallery(Request request) {
        Store store = request.store;
        String account = account(store, request.string("userId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : store.list("circleMedia")) {
            JsonObject media = element.getAsJsonObject();
            if (account.equalsIgnoreCase(Request.string(media, "userId"))) {
                rows.add(Answer.object("id", Request.string(media, "id"), "baseUrl", mediaUrl(store, ""),
                        "breName", Request.string(media, "name"), "oriName", Request.string(media, "name"),
                        "creationDate", Request.string(media, "creationDate")));
            }
        }
        rows.sort((a, b) -> Long.compare(id(b), id(a)));
        return Answer.json(Answer.object("resultCode", "200", "dataList", after(request, rows)));
    }
}
