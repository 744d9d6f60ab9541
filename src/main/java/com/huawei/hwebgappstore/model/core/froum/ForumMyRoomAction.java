/*
 * Parses two kinds of forum responses for the user's own area, such as a list of their topics or a
 * list of their replies grouped by topic. Both methods accept data only when the outer statuscode
 * is 200. Any other status, a missing statuscode or a JSONException makes them return null instead
 * of a partial list. The body and topics values are re-parsed from their string form, so they can
 * arrive either as nested JSON or as JSON-encoded strings. The two statuscode fields only keep the
 * last value each method read. Nothing else in this class uses them.
 */
package com.huawei.hwebgappstore.model.core.froum;

import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumMyRoomAction {

    /**
     * Last statuscode seen by parse. parseMyReply stores its own separately.
     */
    private int statuscode;
    private int statuscodeMyReply;

    /**
     * Returns one ForumPosts per entry in body.topics. For example, with statuscode 200 and an
     * empty topics array it returns an empty list, but with statuscode 500 it returns null.
     */
    public List<ForumPosts> parse(JSONObject data) {
        List<ForumPosts> list = new ArrayList<ForumPosts>(15);

        if (data.has("statuscode")) {
            try {
                statuscode = Integer.parseInt(data.getString("statuscode"));
                if (statuscode == 200) {
                    /**レスポンスボディ設定*/
                    JSONObject body = new JSONObject(data.getString("body"));
                    // getString followed by new JSONArray accepts topics given either as an array
                    // or as a string holding one.
                    JSONArray topics = new JSONArray(body.getString("topics"));

                    int firstLength = topics.length();
                    for (int i = 0; i < firstLength; i++) {
                        JSONObject topic = topics.getJSONObject(i);
                        ForumPosts forumPosts = new ForumPosts();

                        if (topic.has("myReplyCount")) {
                            forumPosts.setMyReplyCount(topic.getString("myReplyCount"));
                        }
                        if (topic.has("topicId")) {
                            forumPosts.setTopicId(topic.getString("topicId"));
                        }
                        if (topic.has("authorName")) {
                            forumPosts.setAuthorName(topic.getString("authorName"));
                        }
                        if (topic.has("topicTitle")) {
                            forumPosts.setTopicTitle(topic.getString("topicTitle"));
                        }
                        if (topic.has("isAttach")) {
                            forumPosts.setIsAttach(topic.getBoolean("isAttach"));
                        }
                        if (topic.has("viewCount")) {
                            forumPosts.setViewCount(topic.getInt("viewCount"));
                        }
                        if (topic.has("replyCount")) {
                            forumPosts.setReplyCount(topic.getInt("replyCount"));
                        }
                        // The raw timestamp is not kept. Only the text from
                        // TimeUtils.TimeStamp2Date is stored.
                        if (topic.has("createTime")) {
                            String parseCreateTime = TimeUtils.TimeStamp2Date(topic.getString("createTime"));
                            forumPosts.setCreateTime(parseCreateTime);
                        }
                        list.add(forumPosts);
                    }

                    // Returning inside the try means an exception midway discards the topics
                    // already parsed, and the method ends at the null below.
                    return list;
                }
            } catch (JSONException e) {
                Log.e(e.toString());
            }
        }
        return null;
    }

    /**
     * Returns one inner list per topic, holding that topic's replies in server order, with only
     * content and cTime filled. For example, topics with 2 and 0 replies give [[a, b], []].
     */
    public List<List<ForumPosts>> parseMyReply(JSONObject data) {
        List<List<ForumPosts>> listForumPosts = new ArrayList<List<ForumPosts>>(15);
        List<ForumPosts> list;

        if (data.has("statuscode")) {
            try {
                statuscodeMyReply = Integer.parseInt(data.getString("statuscode"));
                if (statuscodeMyReply == 200) {
                    /**レスポンスボディ設定*/
                    JSONObject body = new JSONObject(data.getString("body"));
                    JSONArray topics = new JSONArray(body.getString("topics"));

                    int firstLength = topics.length();
                    for (int i = 0; i < firstLength; i++) {
                        list = new ArrayList<ForumPosts>(15);

                        JSONObject topic = topics.getJSONObject(i);

                        // Unlike the optional fields, myPostList is required. One topic without it
                        // makes the whole method return null.
                        JSONArray myPostList = topic.getJSONArray("myPostList");
                        int myPostListLength = myPostList.length();

                        for (int y = 0; y < myPostListLength; y++) {
                            JSONObject myPost = myPostList.getJSONObject(y);
                            ForumPosts forumPosts = new ForumPosts();
                            if (myPost.has("content")) {
                                forumPosts.setContent(myPost.getString("content"));
                            }
                            if (myPost.has("cTime")) {
                                String parseCTime = TimeUtils.TimeStamp2Date(myPost.getString("cTime"));
                                forumPosts.setcTime(parseCTime);
                            }
                            list.add(forumPosts);
                        }

                        listForumPosts.add(list);
                    }

                    return listForumPosts;
                }
            } catch (JSONException e) {
                Log.e(e.toString());
            }
        }
        return null;
    }


}
