/*
 * Part of the replacement backend (see BackendServer): the data centre (marketing material
 * catalogue, documents, their files, comments and ratings, collection folders) and the document
 * download proxy.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Data kept in these lists: "dcCatalogs" (the catalogue tree: typeId, typeName, url, attr1 "N",
 * lastUpdateDate, language, subList), "dcDocuments" (dDocName, dDocTitle, docId, categary = the
 * comma path of the catalogue ids the document is filed under, webURL, fileType, attr1 size in MB,
 * isDownload, summary, author, publishDate, lastUpdateDate, language, and downloadFiles: the files
 * findMarketingDownloadInfos offers), "dcFiles" (down: the key of a file on the download proxy,
 * fileName, contentType, content: text, or bytes in base64 when encoding is "base64"), "dcComments" (docName, userName, nickname, comment,
 * publishDate), "dcGrades" (docName, account, grade), "dcCounts" (docName, readCount, downCount,
 * collectCount), "dcCollects" (createdBy, folderName, docName), "dcRecommended" and "dcNews"
 * (dDocName lists of the recommended and new material).
 */
public class DataCenterHandler implements Handler {

    private static final String INFO = "marketingMaterialInfo/";

    @Override
    public String[] paths() {
        return new String[] {INFO + "findTypeInfo", INFO + "findMarketingTypes", INFO + "findFilterInfosByTypeID2",
            "server/" + INFO + "findFilterInfosByTypeID2", INFO + "findMarketingMaterialsList",
            "server/" + INFO + "findMarketingMaterialsList", INFO + "findMarketCatalogAuthority",
            INFO + "findMarketMaterialAssociativeWord", INFO + "findMarketingDownloadInfos",
            INFO + "findMarketingMaterialsComment", INFO + "addMarketComments", INFO + "commitUserComment",
            INFO + "findNewCollectDataInfoList", INFO + "insertFolderFile", INFO + "findFileList",
            "marketingMaterial/recommendedMaterial", "marketingMaterial/newsMaterial",
            "operatelogservice/createoperatelog", "ebgapp_service_download/download"};
    }

    @Override
    public Answer handle(Request request) {
        String service = request.service.replaceFirst("^server/", "");
        switch (service) {
            case INFO + "findTypeInfo":
                return Answer.json(Answer.object("statuscode", "200", "lastUpdateDate", lastUpdate(request)));
            case INFO + "findMarketingTypes":
                return Answer.json(Answer.object("statuscode", "200", "lastUpdateDate", lastUpdate(request),
                    "list", languageItems(request, "dcCatalogs")));
            case INFO + "findFilterInfosByTypeID2":
                return filters(request);
            case INFO + "findMarketingMaterialsList":
                return documents(request);
            case INFO + "findMarketCatalogAuthority":
                return Answer.json(Answer.object("statuscode", "200", "isAuth", request.user() != null));
            case INFO + "findMarketMaterialAssociativeWord":
                return associativeWords(request);
            case INFO + "findMarketingDownloadInfos":
                return downloadInfos(request);
            case INFO + "findMarketingMaterialsComment":
                return comments(request);
            case INFO + "addMarketComments":
                return addComment(request);
            case INFO + "commitUserComment":
                return grade(request);
            case INFO + "findNewCollectDataInfoList":
                return collects(request);
            case INFO + "insertFolderFile":
                return insertFolderFiles(request);
            case INFO + "findFileList":
                return fileList(request);
            case "marketingMaterial/recommendedMaterial":
                return material(request, "dcRecommended");
            case "marketingMaterial/newsMaterial":
                return material(request, "dcNews");
            case "operatelogservice/createoperatelog":
                return operate(request);
            default:
                return download(request);
        }
    }

    private static String account(Request request) {
        String account = request.first("account", "userAccount", "createdBy", "accountId");
        if (account.isEmpty() && request.user() != null) {
            account = Request.string(request.user(), "account");
        }
        return account;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String lastUpdate(Request request) {
        String latest = "";
        for (JsonElement item : languageItems(request, "dcCatalogs")) {
            String date = Request.string(item.getAsJsonObject(), "lastUpdateDate");
            if (date.compareTo(latest) > 0) {
                latest = date;
            }
        }
        return latest;
    }

    /**
     * The items of the list in the request's language (items without one count for all).
     */
    private static JsonArray languageItems(Request request, String list) {
        String language = request.language();
        JsonArray result = new JsonArray();
        for (JsonElement item : request.store.list(list)) {
            JsonObject object = item.getAsJsonObject();
            if (language.isEmpty() || !object.has("language")
                || language.equals(Store.language(Request.string(object, "language")))) {
                result.add(object);
            }
        }
        return result;
    }

    /**
     * The filter drawer of a catalogue: the document types and languages its documents have, under
     * group names in the request's language.
     */
    private Answer filters(Request request) {
        JsonArray types = new JsonArray();
        JsonArray languages = new JsonArray();
        Set<String> seenTypes = new TreeSet<>();
        Set<String> seenLanguages = new TreeSet<>();
        for (JsonElement item : request.store.list("dcDocuments")) {
            JsonObject document = item.getAsJsonObject();
            String fileType = Request.string(document, "fileType");
            if (!fileType.isEmpty() && seenTypes.add(fileType)) {
                types.add(Answer.object("typeID", fileType, "typeName", fileType.toUpperCase(Locale.ROOT)));
            }
            String language = Request.string(document, "language");
            if (!language.isEmpty() && seenLanguages.add(language)) {
                languages.add(Answer.object("typeID", language, "typeName", language));
            }
        }
        String catalogue = request.first("typeId", "typeID");
        boolean chinese = "zh".equals(request.language());
        JsonArray filterTypes = new JsonArray();
        filterTypes.add(Answer.object("catalogueId", catalogue, "filterType", chinese ? "文档类型" : "Document type",
            "typeInfos", types));
        JsonArray langTypes = new JsonArray();
        langTypes.add(Answer.object("catalogueId", catalogue, "langType", chinese ? "语言" : "Language", "langs", languages));
        return Answer.json(Answer.object("statuscode", "200", "filterTypes", filterTypes, "langTypes", langTypes));
    }

    /**
     * The catalogue ids (typeIDList / tagIDList entries, objects or plain values) the request asks
     * for; a document matches one when that id stands in its catalogue path.
     */
    private static Set<String> catalogueIds(Request request) {
        Set<String> ids = new HashSet<>();
        for (String name : new String[] {"typeIDList", "tagIDList"}) {
            JsonElement list = request.json().get(name);
            if (list == null || !list.isJsonArray()) {
                continue;
            }
            for (JsonElement each : list.getAsJsonArray()) {
                String id = each.isJsonObject()
                    ? Request.string(each.getAsJsonObject(), each.getAsJsonObject().has("typeId") ? "typeId" : "tagId")
                    : each.getAsString();
                if (!id.isEmpty() && !"-1".equals(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private static boolean inCatalogue(JsonObject document, Set<String> ids) {
        if (ids.isEmpty()) {
            return true;
        }
        for (String id : Request.string(document, "categary").split(",")) {
            if (ids.contains(id.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean mentions(JsonObject document, String keyword) {
        String lower = keyword.toLowerCase(Locale.ROOT);
        return Request.string(document, "dDocTitle").toLowerCase(Locale.ROOT).contains(lower)
            || Request.string(document, "summary").toLowerCase(Locale.ROOT).contains(lower);
    }

    /**
     * The "type" values of a list of the request (the filter drawer's chosen file types or
     * languages); empty when nothing is chosen.
     */
    private static Set<String> chosen(Request request, String name) {
        Set<String> values = new HashSet<>();
        JsonElement list = request.json().get(name);
        if (list != null && list.isJsonArray()) {
            for (JsonElement each : list.getAsJsonArray()) {
                values.add(Request.string(each.getAsJsonObject(), "type"));
            }
        }
        values.remove("-1");
        return values;
    }

    /**
     * One page (pageSize, curentPage) of the documents of the asked catalogues whose title or
     * summary holds the keyword (attr1) and whose file type and language are among the chosen
     * filters (filterTypes, languages), with their comment counts and grades.
     */
    private Answer documents(Request request) {
        Set<String> ids = catalogueIds(request);
        String keyword = request.first("attr1", "keyWords");
        Set<String> fileTypes = chosen(request, "filterTypes");
        Set<String> languages = chosen(request, "languages");
        JsonArray matching = new JsonArray();
        for (JsonElement item : languageItems(request, "dcDocuments")) {
            JsonObject document = item.getAsJsonObject();
            if (inCatalogue(document, ids) && (keyword.isEmpty() || mentions(document, keyword))
                && (fileTypes.isEmpty() || fileTypes.contains(Request.string(document, "fileType")))
                && (languages.isEmpty() || languages.contains(Request.string(document, "language")))) {
                matching.add(withState(request, document));
            }
        }
        JsonArray list = new JsonArray();
        list.add(Answer.object("subList", request.page(matching)));
        return Answer.json(Answer.object("statuscode", "200", "countDoc", String.valueOf(matching.size()),
            "list", list));
    }

    /**
     * The document as sent: its comment count, average grade, whether this user graded it and its
     * read/download/collect counts.
     */
    private static JsonObject withState(Request request, JsonObject document) {
        JsonObject copy = document.deepCopy();
        String docName = Request.string(document, "dDocName");
        copy.addProperty("commentCount", String.valueOf(count(request.store.list("dcComments"), docName)));
        copy.addProperty("docGrade", averageGrade(request.store, docName));
        copy.addProperty("isReport", graded(request.store, docName, account(request)) ? "1" : "0");
        JsonObject counts = request.store.find("dcCounts", "docName", docName);
        JsonArray countList = new JsonArray();
        countList.add(Answer.object("type", "1", "count", counts == null ? "0" : Request.string(counts, "readCount")));
        countList.add(Answer.object("type", "2", "count", counts == null ? "0" : Request.string(counts, "collectCount")));
        countList.add(Answer.object("type", "3", "count", counts == null ? "0" : Request.string(counts, "downCount")));
        copy.add("countList", countList);
        copy.remove("downloadFiles");
        return copy;
    }

    private static int count(JsonArray items, String docName) {
        int count = 0;
        for (JsonElement item : items) {
            if (docName.equals(Request.string(item.getAsJsonObject(), "docName"))) {
                count++;
            }
        }
        return count;
    }

    private static String averageGrade(Store store, String docName) {
        int sum = 0;
        int count = 0;
        for (JsonElement item : store.list("dcGrades")) {
            JsonObject grade = item.getAsJsonObject();
            if (docName.equals(Request.string(grade, "docName"))) {
                sum += Request.toInt(Request.string(grade, "grade"), 0);
                count++;
            }
        }
        return count == 0 ? "0" : String.format(Locale.ROOT, "%.1f", (float) sum / count);
    }

    private static boolean graded(Store store, String docName, String account) {
        for (JsonElement item : store.list("dcGrades")) {
            JsonObject grade = item.getAsJsonObject();
            if (docName.equals(Request.string(grade, "docName")) && account.equals(Request.string(grade, "account"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Titles of documents holding the typed words, for the search box's suggestions.
     */
    private Answer associativeWords(Request request) {
        String keyword = request.first("keyWords", "keyWord");
        JsonArray list = new JsonArray();
        for (JsonElement item : languageItems(request, "dcDocuments")) {
            JsonObject document = item.getAsJsonObject();
            if (!keyword.isEmpty() && mentions(document, keyword)) {
                list.add(Answer.object("docTitle", Request.string(document, "dDocTitle"),
                    "docName", Request.string(document, "dDocName")));
            }
        }
        return Answer.json(Answer.object("statuscode", "200", "list", list));
    }

    /**
     * The files a document offers for download (fileName, fileSize, fileUrl, filetype,
     * isEditable, supportgallery).
     */
    private Answer downloadInfos(Request request) {
        JsonObject document = request.store.find("dcDocuments", "dDocName", request.string("docName"));
        JsonArray list = new JsonArray();
        if (document != null && document.has("downloadFiles")) {
            list = document.getAsJsonArray("downloadFiles");
        }
        return Answer.json(Answer.object("statuscode", "200", "list", list));
    }

    /**
     * One page (currentPage, 10 a page) of a document's comments, newest first, with the images of
     * their writers.
     */
    private Answer comments(Request request) {
        String docName = request.string("docName");
        JsonArray all = new JsonArray();
        JsonArray items = request.store.list("dcComments");
        for (int i = items.size() - 1; i >= 0; i--) {
            if (docName.equals(Request.string(items.get(i).getAsJsonObject(), "docName"))) {
                all.add(items.get(i));
            }
        }
        int page = Math.max(1, Request.toInt(request.string("currentPage"), 1));
        JsonArray list = new JsonArray();
        JsonArray users = new JsonArray();
        for (int i = (page - 1) * 10; i < all.size() && i < page * 10; i++) {
            JsonObject comment = all.get(i).getAsJsonObject();
            list.add(comment);
            JsonObject user = request.store.user(Request.string(comment, "userName"));
            if (user != null) {
                users.add(Answer.object("userName", Request.string(comment, "userName"),
                    "userImageUrl", Request.string(user, "imageUrl")));
            }
        }
        return Answer.json(Answer.object("statuscode", "200", "commentCount", String.valueOf(all.size()),
            "docGrade", averageGrade(request.store, docName), "commentList", list, "userList", users));
    }

    private Answer addComment(Request request) {
        String comment = request.string("comments");
        if (comment.trim().isEmpty()) {
            return Answer.json(Answer.object("resultCode", "500", "resultMsg", "empty comment"));
        }
        request.store.add("dcComments", Answer.object("docName", request.string("docName"),
            "userName", account(request), "nickname", request.string("nickName"), "comment", comment,
            "publishDate", now()));
        return Answer.json(Answer.object("resultCode", "200", "resultMsg", "success"));
    }

    /**
     * A 1 to 5 star grade of a document (docname, docGrade), once per account; answers the new
     * average and comment count.
     */
    private Answer grade(Request request) {
        String docName = request.first("docname", "docName");
        String account = account(request);
        int grade = Request.toInt(request.string("docGrade"), 0);
        if (grade < 1 || grade > 5 || account.isEmpty()) {
            return Answer.json(Answer.object("resultCode", "500", "resultMsg", "grade 1 to 5 by a user"));
        }
        if (graded(request.store, docName, account)) {
            return Answer.json(Answer.object("resultCode", "501", "resultMsg", "already graded"));
        }
        request.store.add("dcGrades", Answer.object("docName", docName, "account", account,
            "grade", String.valueOf(grade)));
        return Answer.json(Answer.object("resultCode", "200", "docGrade", averageGrade(request.store, docName),
            "commentCount", String.valueOf(count(request.store.list("dcComments"), docName))));
    }

    /**
     * The collection folders this user saved on the server, each with its documents (under the
     * names the collection parser reads: docName, docTitle, webUrl), as data.list with the date
     * of the answer.
     */
    private Answer collects(Request request) {
        return Answer.json(Answer.object("statusCode", "200", "data",
            Answer.object("lastUpdateDate", now(), "list", folders(request, account(request)))));
    }

    private static JsonArray folders(Request request, String account) {
        JsonObject folders = new JsonObject();
        for (JsonElement item : request.store.list("dcCollects")) {
            JsonObject entry = item.getAsJsonObject();
            if (!account.equals(Request.string(entry, "createdBy"))) {
                continue;
            }
            String folderName = Request.string(entry, "folderName");
            if (!folders.has(folderName)) {
                folders.add(folderName, new JsonArray());
            }
            JsonObject document = request.store.find("dcDocuments", "dDocName", Request.string(entry, "docName"));
            if (document != null) {
                JsonObject collected = withState(request, document);
                collected.addProperty("docName", Request.string(document, "dDocName"));
                collected.addProperty("docTitle", Request.string(document, "dDocTitle"));
                collected.addProperty("webUrl", Request.string(document, "webURL"));
                folders.getAsJsonArray(folderName).add(collected);
            }
        }
        JsonArray list = new JsonArray();
        for (String folderName : folders.keySet()) {
            list.add(Answer.object("folderName", folderName, "list", folders.get(folderName)));
        }
        return list;
    }

    /**
     * Replaces this user's saved folders by the ones posted: list entries of folderName and
     * docName (an empty docName keeps an empty folder); answers the folders as saved.
     */
    private Answer insertFolderFiles(Request request) {
        String account = account(request);
        JsonArray collects = request.store.list("dcCollects");
        for (int i = collects.size() - 1; i >= 0; i--) {
            if (account.equals(Request.string(collects.get(i).getAsJsonObject(), "createdBy"))) {
                collects.remove(i);
            }
        }
        JsonElement list = request.json().get("list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                request.store.add("dcCollects", Answer.object("createdBy", account,
                    "folderName", Request.string(entry, "folderName"), "docName", Request.string(entry, "docName")));
            }
        }
        return collects(request);
    }

    /**
     * The current state of the documents the app holds files of (list of docId or docName):
     * their download address and whether they are still offered.
     */
    private Answer fileList(Request request) {
        JsonArray result = new JsonArray();
        JsonElement list = request.json().get("list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                String docName = element.isJsonObject()
                    ? Request.string(element.getAsJsonObject(), "docName") : element.getAsString();
                JsonObject document = request.store.find("dcDocuments", "dDocName", docName);
                if (document != null) {
                    result.add(withState(request, document));
                }
            }
        }
        return Answer.json(Answer.object("statuscode", "200", "lastUpdateDate", now(), "list", result));
    }

    /**
     * The recommended or new documents, in the shape of the recommendation tabs.
     */
    private Answer material(Request request, String listName) {
        JsonArray subList = new JsonArray();
        for (JsonElement name : request.store.list(listName)) {
            JsonObject document = request.store.find("dcDocuments", "dDocName", name.getAsString());
            if (document != null) {
                subList.add(withState(request, document));
            }
        }
        return Answer.json(Answer.object("resultCode", "200", "list", Answer.object("subList", subList)));
    }

    /**
     * Counts an operation on a document (1 read, 2 collect, 3 download, 4 collect removed) and
     * answers the counts.
     */
    private Answer operate(Request request) {
        String docName = request.string("docName");
        JsonObject counts = request.store.find("dcCounts", "docName", docName);
        if (counts == null) {
            counts = request.store.add("dcCounts", Answer.object("docName", docName, "readCount", 0,
                "downCount", 0, "collectCount", 0));
        }
        switch (request.string("operateType")) {
            case "1":
                counts.addProperty("readCount", counts.get("readCount").getAsInt() + 1);
                break;
            case "2":
                counts.addProperty("collectCount", counts.get("collectCount").getAsInt() + 1);
                break;
            case "3":
                counts.addProperty("downCount", counts.get("downCount").getAsInt() + 1);
                break;
            case "4":
                counts.addProperty("collectCount", Math.max(0, counts.get("collectCount").getAsInt() - 1));
                break;
            default:
                break;
        }
        JsonArray list = new JsonArray();
        list.add(Answer.object("successCount", 1, "readCount", counts.get("readCount"),
            "downCount", counts.get("downCount"), "collectCount", counts.get("collectCount")));
        return Answer.json(Answer.object("statuscode", "200", "list", list));
    }

    /**
     * The download proxy: the bytes of the file named by "down", with its name in
     * Content-Disposition; like a file server, HTTP 404 when there is none.
     */
    private Answer download(Request request) {
        JsonObject file = request.store.find("dcFiles", "down", request.string("down"));
        if (file == null) {
            return Answer.json(404, Answer.object("statuscode", "404", "resultMsg", "no such file"));
        }
        String type = Request.string(file, "contentType");
        String content = Request.string(file, "content");
        byte[] bytes = "base64".equals(Request.string(file, "encoding"))
            ? Base64.getDecoder().decode(content) : content.getBytes(StandardCharsets.UTF_8);
        return Answer.bytes(type.isEmpty() ? "application/octet-stream" : type, bytes)
            .header("Content-Disposition", "attachment; filename=\"" + Request.string(file, "fileName") + "\"");
    }
}
