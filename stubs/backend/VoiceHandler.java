/*
 * Part of the replacement backend (see BackendServer): the voice assistant's speech recognition
 * and its search.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * asr/uploadVoiceFile4ASR recognises an uploaded recording by the clips it knows (seed
 * "voiceClips": text and pcmBase64, the raw audio of the words): the words of the first clip whose
 * audio the recording contains, "" when it contains none. The speech search
 * (public/intelligentSpeech, ...New) finds the seed "documents" whose titles or texts contain the
 * words, grouped by their server document type ("docType"), a few of each; the detail search
 * (public/intelligentSpeechDetail, ...New) pages the matches of one type.
 */
public class VoiceHandler implements Handler {

    private static final int GROUP_SIZE = 5;

    @Override
    public String[] paths() {
        return new String[] {"asr/uploadVoiceFile4ASR", "public/intelligentSpeech", "public/intelligentSpeechNew",
            "public/intelligentSpeechDetail", "public/intelligentSpeechDetailNew"};
    }

    @Override
    public Answer handle(Request request) {
        if ("asr/uploadVoiceFile4ASR".equals(request.service)) {
            return recognise(request);
        }
        List<JsonObject> matches = matches(request);
        if (request.service.startsWith("public/intelligentSpeechDetail")) {
            String docType = request.string("docType");
            JsonArray detail = new JsonArray();
            List<JsonObject> ofType = new ArrayList<>();
            for (JsonObject document : matches) {
                if (docType.isEmpty() || docType.equals(docType(document))) {
                    ofType.add(document);
                }
            }
            int page = Math.max(1, request.integer("currentPage", 1));
            int size = Math.max(1, request.integer("pageSize", 10));
            for (int i = (page - 1) * size; i < ofType.size() && i < page * size; i++) {
                detail.add(item(ofType.get(i)));
            }
            return Answer.json(Answer.object("resultCode", "200", "detailList", detail));
        }
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject document : matches) {
            groups.computeIfAbsent(docType(document), key -> new ArrayList<>()).add(document);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> group : groups.entrySet()) {
            JsonArray sublist = new JsonArray();
            for (int i = 0; i < group.getValue().size() && i < GROUP_SIZE; i++) {
                sublist.add(item(group.getValue().get(i)));
            }
            list.add(Answer.object("listType", Request.toInt(group.getKey(), 0),
                    "count", String.valueOf(group.getValue().size()), "sublist", sublist));
        }
        return Answer.json(Answer.object("resultCode", "200", "list", list));
    }

    private Answer recognise(Request request) {
        byte[] audio = request.file("file");
        String words = "";
        if (audio != null) {
            for (JsonElement element : request.store.list("voiceClips")) {
                JsonObject clip = element.getAsJsonObject();
                byte[] sound = Base64.getDecoder().decode(Request.string(clip, "pcmBase64"));
                if (sound.length > 0 && indexOf(audio, sound) >= 0) {
                    words = Request.string(clip, "text");
                    break;
                }
            }
        }
        return Answer.json(Answer.object("statuscode", audio == null ? "400" : "200", "voiceContent", words));
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * The documents of the request's language whose title, summary or content mentions the words,
     * limited to the requested document types (typeList) when given, newest first.
     */
    private static List<JsonObject> matches(Request request) {
        String words = request.string("voiceContent").toLowerCase(Locale.ROOT).trim();
        String language = request.language();
        List<String> types = new ArrayList<>();
        JsonElement typeList = request.json().get("typeList");
        if (typeList != null && typeList.isJsonArray()) {
            typeList.getAsJsonArray().forEach(each -> types.add(each.getAsString()));
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : request.store.list("documents")) {
            JsonObject document = element.getAsJsonObject();
            if (!language.isEmpty() && !language.equals(Store.language(Request.string(document, "language")))) {
                continue;
            }
            if (!types.isEmpty() && !types.contains(docType(document))) {
                continue;
            }
            String text = (Request.string(document, "title") + " " + Request.string(document, "summary") + " "
                    + Request.string(document, "content")).toLowerCase(Locale.ROOT);
            if (!words.isEmpty() && text.contains(words)) {
                result.add(document);
            }
        }
        result.sort((a, b) -> Request.string(b, "lastUpdateDate").compareTo(Request.string(a, "lastUpdateDate")));
        return result;
    }

    /**
     * The server's document type of a document ("docType"; its "type" when it has none).
     */
    static String docType(JsonObject document) {
        String docType = Request.string(document, "docType");
        return docType.isEmpty() ? Request.string(document, "type") : docType;
    }

    private static JsonObject item(JsonObject document) {
        return Answer.object("type", Request.toInt(docType(document), 0), "docType", Request.string(document, "fileType"),
                "docName", Request.string(document, "docName"), "docTitle", Request.string(document, "title"),
                "docDesc", Request.string(document, "summary"), "imageUrl", Request.string(document, "imageUrl"),
                "webUrl", Request.string(document, "webUrl"), "lastUpdateDate", Request.string(document, "lastUpdateDate"),
                "fileSize", "0", "playCounts", Request.string(document, "playCounts"),
                "videoUrl", Request.string(document, "videoUrl"), "content", Request.string(document, "content"));
    }
}
