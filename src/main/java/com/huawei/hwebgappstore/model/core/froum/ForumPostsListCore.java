/*
 * Turns forum JSON replies into entity objects: category tags and topic lists. Each list method
 * reads an array under "body", hands every element to the matching single-object method, and
 * collects the results in array order. The single-object methods copy only the keys that are
 * present, so absent keys leave the entity's defaults. No state is kept between calls.
 */
package com.huawei.hwebgappstore.model.core.froum;

import com.huawei.hwebgappstore.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumPostsListCore {

    /**
     * Missing "body" or "categorys" gives an empty list. A JSONException, for example an array
     * element that is not an object, is logged and ends the loop, so the items parsed before it
     * are still returned.
     */
    public List<ForumCatalogue> paseTagListJson(JSONObject jsonObject) {
        List<ForumCatalogue> forumCatalogueList = new ArrayList<>(15);
        if(jsonObject.has("body")) {
            JSONObject bodyJsonObject;
            try {
                bodyJsonObject = jsonObject.getJSONObject("body");
                if(bodyJsonObject.has("categorys")) {
                    JSONArray catalogueJsonArray = bodyJsonObject.getJSONArray("categorys");
                    int size = catalogueJsonArray.length();
                    for(int i = 0; i < size; i++) {
                        JSONObject oneCatalogueObject = catalogueJsonArray.getJSONObject(i);
                        ForumCatalogue forumCatalogue = paseOneTagJson(oneCatalogueObject);
                        forumCatalogueList.add(forumCatalogue);
                    }
                }
            } catch (JSONException e) {
                Log.e(e.toString());
            }
        }
        return forumCatalogueList;
    }

    /**
     * Maps categoryId to the tag id and categoryName to the title. A JSONException is logged and
     * the partly filled object is still returned, never null.
     */
    public ForumCatalogue paseOneTagJson(JSONObject jsonObject) {
        ForumCatalogue forumCatalogue = new ForumCatalogue();
        try {
            if(jsonObject.has("categoryId")) {
                forumCatalogue.setTagId(jsonObject.getString("categoryId"));
            }
            if(jsonObject.has("categoryName")) {
                forumCatalogue.setTitle(jsonObject.getString("categoryName"));
            }
        } catch (JSONException e) {
            Log.e(e.toString());
        }
        return forumCatalogue;
    }

    /**
     * Works like paseTagListJson but reads body.topicList and builds posts. A
     * NumberFormatException thrown inside paseOnePostsJson is not a JSONException, so it is not
     * caught here and reaches the caller.
     */
    public List<ForumPosts> pasePostsListJson(JSONObject jsonObject) {
        List<ForumPosts> poastsList = new ArrayList<>(15);
        if(jsonObject.has("body")) {
            JSONObject bodyJsonObject;
            try {
                bodyJsonObject = jsonObject.getJSONObject("body");
                if(bodyJsonObject.has("topicList")) {
                    JSONArray catalogueJsonArray = bodyJsonObject.getJSONArray("topicList");
                    int size = catalogueJsonArray.length();
                    for(int i = 0; i < size; i++) {
                        JSONObject oneCatalogueObject = catalogueJsonArray.getJSONObject(i);
                        ForumPosts forumPosts = paseOnePostsJson(oneCatalogueObject);
                        poastsList.add(forumPosts);
                    }
                }
            } catch (JSONException e) {
                Log.e(e.toString());
            }
        }
        return poastsList;
    }

    /**
     * Each field is set only when its key exists. Numeric and boolean fields are read as strings
     * and then converted, so the server may send "12" or 12 alike.
     */
    public ForumPosts paseOnePostsJson(JSONObject jsonObject) {
        ForumPosts forumPosts = new ForumPosts();
        try {
            if(jsonObject.has("createTime")) {
                // createTime is parsed as a long and stored already formatted through TimeUtils
                // with DATE_FORMAT_MINUTES, while lastUpdateTime below is stored as the raw
                // string. A non-numeric value throws NumberFormatException, which escapes this
                // method.
                long creatTime = Long.parseLong(jsonObject.getString("createTime"));
                forumPosts.setCreateTime(TimeUtils.getTime(creatTime, TimeUtils.DATE_FORMAT_MINUTES));
            }
            if(jsonObject.has("lastUpdateTime")) {
                forumPosts.setLastUpdateTime(jsonObject.getString("lastUpdateTime"));
            }
            if (jsonObject.has("topicId")) {
                forumPosts.setTopicId(jsonObject.getString("topicId"));
            }
            if(jsonObject.has("topicTitle")) {
                forumPosts.setTopicTitle(jsonObject.getString("topicTitle"));
            }
            if (jsonObject.has("authorId")) {
                forumPosts.setAuthorId(jsonObject.getString("authorId"));
                
            }
            if (jsonObject.has("authorName")) {
                forumPosts.setAuthorName(jsonObject.getString("authorName"));
                
            }

            if (jsonObject.has("viewCount")) {
                forumPosts.setViewCount(Integer.parseInt(jsonObject.getString("viewCount")));
            }
            if (jsonObject.has("replyCount")) {
                forumPosts.setReplyCount(Integer.parseInt(jsonObject.getString("replyCount")));
            }
            // Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
            // becomes false. The same holds for isAttach, isHot and isAsk.
            if (jsonObject.has("isDist")) {
                forumPosts.setIsDist(Boolean.parseBoolean(jsonObject.getString("isDist")));;
            }
            if (jsonObject.has("replyCount")) {
                forumPosts.setReplyCount(Integer.parseInt(jsonObject.getString("replyCount")));;
            }
            // Unlike the flags around it, isTop is kept as an int, so "1" parses to 1 and "true"
            // throws NumberFormatException.
            if (jsonObject.has("isTop")) {
                forumPosts.setIsTop(Integer.parseInt(jsonObject.getString("isTop")));
            }
            if (jsonObject.has("isAttach")) {
                forumPosts.setIsAttach(Boolean.parseBoolean(jsonObject.getString("isAttach")));;
            }
            if (jsonObject.has("isHot")) {
                forumPosts.setIsHot(Boolean.parseBoolean(jsonObject.getString("isHot")));;
            }
            if (jsonObject.has("isAsk")) {
                forumPosts.setIsAsk(Boolean.parseBoolean(jsonObject.getString("isAsk")));;
            }
        } catch (JSONException e) {
            Log.e(e.toString());
        }
        return forumPosts;
    }
    
    
}
