/*
 * Runs a parse of JSON passed in through the UnitAction params, choosing between a tag list and a
 * posts list based on actionTag. Call setActionTag before doing(). If it is never set, it stays 0,
 * which selects the tag branch. doing() reads the JSONObject stored under "json" and parses it
 * with a new ForumPostsListCore. It calls the listener only when that JSON is present and the
 * parse result is non-null. Otherwise doAfter is never called.
 */
package com.huawei.hwebgappstore.model.core.froum;

import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForumPostsListAction extends UnitAction {

    public static final int ACTION_TAG = 0;

    public static final int ACTION_LIST = 1;

    private ForumPostsListCore forumPostsListCore;

    private int actionTag;

    @Override
    public void doing() {
        // A new core is built on each run, so no parse state carries over between calls.
        forumPostsListCore = new ForumPostsListCore();
        Map<String, Object> params = getParams();
        switch (actionTag) {
            case ACTION_TAG:
                List<ForumCatalogue> datas;
                if (params.get("json") != null) {
                    datas = forumPostsListCore.paseTagListJson((JSONObject)params.get("json"));

                    if (datas != null) {
                        getAfterUnitActionDo().doAfter(datas);
                    }
                }
                // A missing "json" param or a null result ends here without calling the listener,
                // so callers cannot tell a failure apart from no response.
                break;
            case ACTION_LIST:
                List<ForumPosts> datas1;
                if (params.get("json") != null) {
                    datas1 = forumPostsListCore.pasePostsListJson((JSONObject)params.get("json"));

                    if (datas1 != null) {
                        getAfterUnitActionDo().doAfter(datas1);
                    }
                }
                break;
            // Any actionTag other than the two constants does nothing and never calls the
            // listener.
            default:
                break;
        }
    }

    public void setActionTag(int actionTag) {
        this.actionTag = actionTag;
    }

    public int getActionTag() {
        return actionTag;
    }
}
