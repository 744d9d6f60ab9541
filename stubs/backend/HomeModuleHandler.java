/*
 * Part of the replacement backend (see BackendServer): the user's own home modules.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * ai/addHomeFunction keeps the module list a user chose (moduleList, server module ids joined by
 * commas) per account and language in "homeFunctions"; ai/findRecommendFunctionList answers that
 * list, or the language's default of seed "defaultHomeFunctions" (language, moduleList) for an
 * account that chose none.
 */
public class HomeModuleHandler implements Handler {

    @Override
    public String[] paths() {
        return new String[] {"ai/addHomeFunction", "ai/findRecommendFunctionList"};
    }

    @Override
    public Answer handle(Request request) {
        String account = request.string("account");
        String language = request.language();
        JsonObject chosen = null;
        for (JsonElement element : request.store.list("homeFunctions")) {
            JsonObject entry = element.getAsJsonObject();
            if (account.equals(Request.string(entry, "account")) && language.equals(Request.string(entry, "language"))) {
                chosen = entry;
            }
        }
        if ("ai/addHomeFunction".equals(request.service)) {
            if (account.isEmpty()) {
                return Answer.json(Answer.object("statusCode", "401", "resultMsg", "no account"));
            }
            if (chosen == null) {
                chosen = request.store.add("homeFunctions", Answer.object("account", account, "language", language));
            }
            chosen.addProperty("moduleList", request.string("moduleList"));
            return Answer.json(Answer.object("statusCode", "200", "resultMsg", "success"));
        }
        String modules = chosen == null ? "" : Request.string(chosen, "moduleList");
        if (chosen == null) {
            for (JsonElement element : request.store.list("defaultHomeFunctions")) {
                if (language.equals(Store.language(Request.string(element.getAsJsonObject(), "language")))) {
                    modules = Request.string(element.getAsJsonObject(), "moduleList");
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String id : modules.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(Answer.object("moduleID", Request.toInt(id.trim(), 0)));
            }
        }
        return Answer.json(Answer.object("statusCode", "200", "resultMsg", "success", "list", list));
    }
}
