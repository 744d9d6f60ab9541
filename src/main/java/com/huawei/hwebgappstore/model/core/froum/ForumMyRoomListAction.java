/*
 * Loads one page of the user's forum topics from a caller-supplied URL and hands the result to the
 * listener set on the UnitAction. doing() posts the login cookie, a page size of 10, the app
 * language and a time value taken from createTime. It also registers its HttpsUtils with the
 * MainActivity that must be passed as context. callBack picks what to report from the request code
 * given at construction: parsed topics for 0 and 1, the raw JSON for 2, and nothing for other
 * codes. Errors pass the Throwable itself, so the listener must check the object's type.
 * parseMyReply follows the same reply-grouping rules as ForumMyRoomAction.
 */
package com.huawei.hwebgappstore.model.core.froum;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.common.login.LoginUtils;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumMyRoomListAction extends UnitAction implements NetWorkCallBack {
    private String url;
    private int codeTag;
    private boolean isShowDialog;
    private Context context;
    /**
     * Sent as the request's "time" field. It has the same form as the raw createTime that
     * parseOneForumRoomBean saves in lastCreateTime.
     */
    private String createTime;

    private int statuscode;
    private int statuscodeMyReply;

    /**
     * codeTag becomes the request code that callBack and callError later get back, so it decides
     * how the reply is handled.
     */
    public ForumMyRoomListAction(boolean isShowDialog, String url, Context context, int codeTag, String createTime) {
        this.codeTag = codeTag;
        this.createTime = createTime;
        this.isShowDialog = isShowDialog;
        this.url = url;
        this.context = context;
    }

    @Override
    public void doing() {
        postAction();
    }

    protected void postAction() {
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject jso = new JSONObject();
        try {
            // Unlike the delete action, this calls toString on the cookie value, so a null login
            // cookie throws here before any request is sent.
            jso.put("Cookie", LoginUtils.getLoginCookies().toString());
            jso.put("pageSize", "10");
            jso.put("language", String.valueOf(SCTApplication.appLanguage));
            jso.put("time", createTime);
        } catch (JSONException e) {
            e.toString();
        }
        params.put("requestParamaters", jso.toString());
        // Casting context to MainActivity means this action can only run with that activity as its
        // context. Any other Context throws ClassCastException.
        httpsUtils = new HttpsUtils(url, this, context, codeTag, isShowDialog);
        ((MainActivity) context).setCommonHttpsUtils(httpsUtils);
        httpsUtils.post(params);
    }

    @Override
    public void callBack(JSONObject data, int requestCode) {
        switch (requestCode) {
            // Codes 0 and 1 are both handled as topic lists, so the listener gets a
            // List<ForumPosts> for either.
            case 0:
                getAfterUnitActionDo().doAfter(parse(data));
                break;
            case 1:
                getAfterUnitActionDo().doAfter(parse(data));
                break;
            case 2:
                // Code 2 skips parsing, so the listener must read the raw JSONObject itself.
                getAfterUnitActionDo().doAfter(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void callError(Throwable error, int requestCode) {
        getAfterUnitActionDo().doAfter(error);
    }

    /**
     * Unlike ForumMyRoomAction.parse, this also requires head.errorcode 0 and always returns a
     * list. A failure gives an empty list, and an exception midway keeps the topics already added.
     * For example, statuscode 200 with errorcode 1 gives [].
     */
    public List<ForumPosts> parse(JSONObject data) {
        List<ForumPosts> list = new ArrayList<ForumPosts>(15);

        if (data.has("statuscode")) {
            try {
                statuscode = Integer.parseInt(data.getString("statuscode"));
                if (statuscode == 200) {

                    /**レスポンスヘッダ設定*/
                    JSONObject head = data.getJSONObject("head");
                    if (head.has("errorcode")
                            && Integer.parseInt(head.getString("errorcode")) == 0) {

                        /**レスポンスボディ設定*/
                        JSONObject body = new JSONObject(data.getString("body"));
                        JSONArray topics = new JSONArray(body.getString("topics"));

                        int firstLength = topics.length();
                        for (int i = 0; i < firstLength; i++) {

                            ForumPosts forumPosts = new ForumPosts();
                            parseOneForumRoomBean(topics, forumPosts, i);
                            list.add(forumPosts);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("ForumMyRoomListAction" + e.getMessage());
            }
        }
        return list;

    }

    /**
     * Fills forumPosts from the i-th topic. Any JSONException goes to parse, which stops there
     * with the earlier topics kept.
     */
    private void parseOneForumRoomBean(JSONArray topics, ForumPosts forumPosts, int i) throws JSONException {
        JSONObject topic = topics.getJSONObject(i);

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
        if (topic.has("lastUpdateTime")) {
            forumPosts.setLastUpdateTime(topic.getString("lastUpdateTime"));
        }
        if (topic.has("createTime")) {
            // Both forms are kept: the raw createTime for later requests and the formatted text
            // for display.
            forumPosts.setLastCreateTime(topic.getString("createTime"));
            String parseCreateTime = TimeUtils.TimeStamp2Date(topic.getString("createTime"));
            forumPosts.setCreateTime(parseCreateTime);
        }
    }

    /**
     * A failed status or a missing myPostList in any topic gives null, not an empty list.
     */
    public List<List<ForumPosts>> parseMyReply(JSONObject data) {
        List<List<ForumPosts>> listForumPosts = new ArrayList<List<ForumPosts>>(15);
        List<ForumPosts> list;
        if (data.has("statuscode")) {
            try {
                statuscodeMyReply = Integer.parseInt(data.getString("statuscode"));
                if (statuscodeMyReply == 200) {

                    JSONObject body = new JSONObject(data.getString("body"));
                    JSONArray topics = new JSONArray(body.getString("topics"));

                    int firstLength = topics.length();
                    for (int i = 0; i < firstLength; i++) {
                        list = new ArrayList<ForumPosts>(15);

                        JSONObject topic = topics.getJSONObject(i);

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
