/*
 * Parses the forum type JSON taken from the "json" param using ForumFirstTypeCore.paseTypeJsonNew,
 * then passes the resulting list to the after-action. Without "json" nothing is delivered, and
 * getParams() must not be null.
 */
package com.huawei.hwebgappstore.model.core.froum;

import com.huawei.hwebgappstore.common.interfaces.UnitAction;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForumTypeAction extends UnitAction {
    private ForumFirstTypeCore forumFirstTypeCore;

    @Override
    public void doing() {
        forumFirstTypeCore = new ForumFirstTypeCore();
        Map<String, Object> params = getParams();
        if(params.get("json") != null) {
            List<Map<String, Object>> forumTypeList = forumFirstTypeCore.paseTypeJsonNew((JSONObject) params.get("json"));
            getAfterUnitActionDo().doAfter(forumTypeList);
        }
    }
}
