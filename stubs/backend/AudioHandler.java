/*
 * Part of the replacement backend (see BackendServer): the ICT audio programmes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The programmes of seed "audioPrograms" (docName, language, cataId, title, desc, author,
 * imageUrl, webUrl, publishDate, playCounts, banner, isNew) in the catalogues of seed
 * "audioCatalogs" (cataId, cataName, language): the home of the audio channel
 * (findAudioHomeDatas: a page of the newest, the most played, a few picked ones and the banners),
 * another batch of the most played (recommendedAudioVoice), the catalogues with the programmes
 * of the first one (findAudioCatalogs), the programmes of one catalogue (findAudioDatas), one
 * programme by name (findAudioDatasByDocNamePost) and the play count service (createoperatelog,
 * each call counts one play).
 */
public class AudioHandler implements Handler {

    private static final int TOP_SIZE = 3;

    @Override
    public String[] paths() {
        return new String[] {"audioVoice/findAudioHomeDatas", "audioVoice/recommendedAudioVoice",
            "audioVoice/findAudioCatalogs", "audioVoice/findAudioDatas", "audioVoice/findAudioDatasByDocNamePost",
            "audioVoice/createoperatelog"};
    }

    @Override
    public Answer handle(Request request) {
        List<JsonObject> programs = programs(request);
        switch (request.service) {
            case "audioVoice/findAudioHomeDatas":
                return home(request, programs);
            case "audioVoice/recommendedAudioVoice":
                return top(request, programs);
            case "audioVoice/findAudioCatalogs":
                return catalogues(request, programs);
            case "audioVoice/findAudioDatas":
                return Answer.json(Answer.object("resultCode", "200", "resultMsg", "success",
                        "list", items(inCatalogue(programs, request.string("cataId")))));
            case "audioVoice/findAudioDatasByDocNamePost":
                JsonArray found = new JsonArray();
                for (JsonObject program : programs) {
                    if (request.string("docName").equals(Request.string(program, "docName"))) {
                        found.add(item(program));
                    }
                }
                return Answer.json(Answer.object("resultCode", "200", "resultMsg", "success", "audioData", found));
            default:
                return countPlay(request);
        }
    }

    /**
     * The programmes of the request's language, newest first.
     */
    private static List<JsonObject> programs(Request request) {
        String language = request.language();
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : request.store.list("audioPrograms")) {
            JsonObject program = element.getAsJsonObject();
            if (language.isEmpty() || language.equals(Store.language(Request.string(program, "language")))) {
                result.add(program);
            }
        }
        result.sort((a, b) -> Request.string(b, "publishDate").compareTo(Request.string(a, "publishDate")));
        return result;
    }

    private Answer home(Request request, List<JsonObject> programs) {
        int page = Math.max(1, request.integer("currentPage", 1));
        int size = Math.max(1, request.integer("pageIndex", 10));
        List<JsonObject> recommend = new ArrayList<>();
        for (int i = (page - 1) * size; i < programs.size() && i < page * size; i++) {
            recommend.add(programs.get(i));
        }
        JsonArray banners = new JsonArray();
        JsonArray random = new JsonArray();
        for (JsonObject program : programs) {
            if ("true".equals(Request.string(program, "banner"))) {
                banners.add(Answer.object("title", Request.string(program, "title"),
                        "imageUrl", Request.string(program, "imageUrl"), "webUrl", Request.string(program, "webUrl")));
            } else if (random.size() < TOP_SIZE) {
                random.add(item(program));
            }
        }
        JsonObject answer = Answer.object("resultCode", "200", "resultMsg", "success", "recommendlist", items(recommend),
                "randomList", random, "bannerList", banners, "topList", items(mostPlayed(programs, 1)),
                "recommendResultPage", String.valueOf(nextTopPage(programs, 1)),
                "htmlUrl", request.store.base() + "/pages/ict-audio.html", "title", "", "desc", "");
        return Answer.json(answer);
    }

    private Answer top(Request request, List<JsonObject> programs) {
        int page = Math.max(1, request.integer("currentPage", 1));
        return Answer.json(Answer.object("resultCode", "200", "resultMsg", "success",
                "topList", items(mostPlayed(programs, page)), "recommendResultPage",
                String.valueOf(nextTopPage(programs, page))));
    }

    /**
     * A batch of TOP_SIZE programmes from the most played ones.
     */
    private static List<JsonObject> mostPlayed(List<JsonObject> programs, int page) {
        List<JsonObject> sorted = new ArrayList<>(programs);
        sorted.sort((a, b) -> Integer.compare(Request.toInt(Request.string(b, "playCounts"), 0),
                Request.toInt(Request.string(a, "playCounts"), 0)));
        List<JsonObject> batch = new ArrayList<>();
        for (int i = (page - 1) * TOP_SIZE; i < sorted.size() && i < page * TOP_SIZE; i++) {
            batch.add(sorted.get(i));
        }
        return batch;
    }

    /**
     * The batch after this one, back to 1 after the last.
     */
    private static int nextTopPage(List<JsonObject> programs, int page) {
        return page * TOP_SIZE < programs.size() ? page + 1 : 1;
    }

    private Answer catalogues(Request request, List<JsonObject> programs) {
        String language = request.language();
        JsonArray list = new JsonArray();
        for (JsonElement element : request.store.list("audioCatalogs")) {
            JsonObject catalogue = element.getAsJsonObject();
            if (!language.isEmpty() && !language.equals(Store.language(Request.string(catalogue, "language")))) {
                continue;
            }
            JsonObject entry = Answer.object("cataId", Request.string(catalogue, "cataId"),
                    "cataName", Request.string(catalogue, "cataName"));
            if (list.size() == 0) {
                entry.add("subList", items(inCatalogue(programs, Request.string(catalogue, "cataId"))));
            }
            list.add(entry);
        }
        return Answer.json(Answer.object("resultCode", "200", "resultMsg", "success", "selectPosition", 0, "list", list));
    }

    private static List<JsonObject> inCatalogue(List<JsonObject> programs, String cataId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject program : programs) {
            if (cataId.equals(Request.string(program, "cataId"))) {
                result.add(program);
            }
        }
        return result;
    }

    private Answer countPlay(Request request) {
        JsonObject program = request.store.find("audioPrograms", "docName", request.string("docName"));
        if (program == null) {
            return Answer.json(Answer.object("resultCode", "404", "resultMsg", "no such programme"));
        }
        int plays = Request.toInt(Request.string(program, "playCounts"), 0) + 1;
        program.addProperty("playCounts", String.valueOf(plays));
        request.store.add("playLogs", Answer.object("docName", request.string("docName"),
                "accountId", request.string("accountId"), "operateType", request.string("operateType")));
        return Answer.json(Answer.object("resultCode", "200", "resultMsg", "success", "playCounts", plays));
    }

    private static JsonArray items(List<JsonObject> programs) {
        JsonArray items = new JsonArray();
        for (JsonObject program : programs) {
            items.add(item(program));
        }
        return items;
    }

    private static JsonObject item(JsonObject program) {
        JsonObject item = Answer.object("docName", Request.string(program, "docName"),
                "title", Request.string(program, "title"), "desc", Request.string(program, "desc"),
                "author", Request.string(program, "author"), "imageUrl", Request.string(program, "imageUrl"),
                "webUrl", Request.string(program, "webUrl"), "publishDate", Request.string(program, "publishDate"),
                "playCounts", Request.string(program, "playCounts"));
        item.addProperty("isNew", "true".equals(Request.string(program, "isNew")));
        return item;
    }
}
