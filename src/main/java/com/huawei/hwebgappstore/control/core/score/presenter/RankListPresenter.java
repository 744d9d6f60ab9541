/*
 * Fetches the score ranking through ScoreRankService, turns the JSON reply into a weekly and an
 * all-time list of UserInfo, and hands both to RankListView; it also fetches an account string for
 * the view. The success callback of loadRankList runs parseRankList before showRankList, because
 * parsing rebuilds weekList and totalList and the view reads those fields. Parse errors are logged
 * and never reach the view, so a list may arrive holding only the entries read before a failure.
 */
package com.huawei.hwebgappstore.control.core.score.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.score.service.ScoreRankService;
import com.huawei.hwebgappstore.control.core.score.service.ScoreRankServiceImpl;
import com.huawei.hwebgappstore.control.core.score.view.RankListView;
import com.huawei.hwebgappstore.model.entity.score.UserInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankListPresenter {
    private RankListView view;
    private ScoreRankService model;
    private Context context;
    /**
     * Both lists are replaced on every parse, not appended to, so each response fully overwrites
     * the previous ranking.
     */
    private List<UserInfo> weekList;
    private List<UserInfo> totalList;
    public RankListPresenter(Context context,RankListView view){
        this.view = view;
        this.context = context;
        // The service is created here, not passed in, so every presenter talks to its own
        // ScoreRankServiceImpl.
        this.model = new ScoreRankServiceImpl();
    }
    public void loadRankList(){
        model.loadRank(context, new ResponseCallback() {
            @Override
            public void onSuccess2(JSONObject jsonObject, int type) {
                parseRankList(jsonObject);
                view.showRankList(weekList,totalList);
            }

            @Override
            public void onError2(Throwable error, int type) {
                // Any request failure only triggers showError; the lists from an earlier success
                // are left as they were.
                view.showError();
            }
        });
    }

    /**
     * Each list starts with the current user's own entry when the response has it, followed by the
     * ranked entries in array order; for example, weekUserInfo plus three weekList items gives a
     * weekList of size 4 with the user at index 0.
     */
    private void parseRankList(JSONObject json){
        UserInfo weekUserInfo = parseUserInfo(json,"weekUserInfo");
        UserInfo totalUserInfo = parseUserInfo(json,"totalUserInfo");
        weekList = new ArrayList<>(101);
        totalList = new ArrayList<>(101);
        if (weekUserInfo != null) {
            weekList.add(weekUserInfo);
        }
        if (totalUserInfo != null) {
            totalList.add(totalUserInfo);
        }

        if (json.has("weekList")) {
            // Each list has its own try, so a bad item stops only that list at the entries already
            // added and the other list is still parsed.
            try {
                JSONArray list = json.getJSONArray("weekList");
                int len = list.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = list.getJSONObject(i);
                    weekList.add(parseUser(object));
                }
            }catch (JSONException error) {
                LogUtil2.logError(error.getMessage());
            }
        }

        if (json.has("totalList")) {
            try {
                JSONArray list = json.getJSONArray("totalList");
                int len = list.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = list.getJSONObject(i);
                    totalList.add(parseUser(object));
                }
            }catch (JSONException error) {
                LogUtil2.logError(error.getMessage());
            }
        }

    }

    /**
     * Returns null when the key is absent or is not an object, which makes parseRankList leave out
     * the leading user entry.
     */
    private UserInfo parseUserInfo(JSONObject json,String key) {
        try {
            if (json.has(key)) {
                return parseUser(json.getJSONObject(key));
            }
        }catch (JSONException error) {
            LogUtil2.logError(error.getMessage());
        }
        return null;
    }
    /**
     * Fields are copied only when present, so missing keys keep the UserInfo defaults; an
     * exception stops copying midway, but the partly filled object is still returned and this
     * method never returns null.
     */
    private UserInfo parseUser(JSONObject json) {
        UserInfo userInfo = new UserInfo();
        try {
            if (json.has("attr1")) {
                int attr1 = json.getInt("attr1");
                // attr1 is not put on the UserInfo but saved to preferences; since this runs for
                // every entry, the last parsed entry carrying attr1 decides the stored value.
                PreferenceUtil.putInt(context,"attr1",attr1);
            }
            if (json.has("username")) {
                userInfo.stUsername(json.getString("username"));
            }
            // Runs after the username step, so a non-empty nickName replaces it: username "u1"
            // with nickName "Tom" gives "Tom", while an empty nickName keeps "u1".
            if (json.has("nickName") && !TextUtils.isEmpty(json.getString("nickName"))) {
                userInfo.stUsername(json.getString("nickName"));
            }
            if (json.has("score")) {
                userInfo.stScore(json.getString("score"));
            }
            if (json.has("userImageUrl")) {
                userInfo.stUserImageUrl(json.getString("userImageUrl"));
            }
            if (json.has("grade")) {
                userInfo.stGrade(json.getString("grade"));
            }
            if (json.has("rankID")) {
                userInfo.stRankID(json.getString("rankID"));
            }
            if (json.has("imageUrl")) {
                // imageUrl fills the frame URL, kept apart from userImageUrl, which holds the
                // user's picture.
                userInfo.stUserImageFramenUrl(json.getString("imageUrl"));
            }
        }catch (JSONException error) {
            LogUtil2.logError(error.getMessage());
        }
        return userInfo;
    }

    public void loadEncAccount() {
        model.encryptAccount(context, new ResponseCallback() {
            @Override
            public void onSuccess2(JSONObject jsonObject, int type) {
                // parseEncAccount can return null, and that null is passed on to the view
                // unchanged.
                String encAccount = parseEncAccount(jsonObject);
                view.showEncAccount(encAccount);
            }

            @Override
            public void onError2(Throwable error, int type) {

            }
        });
    }

    private String parseEncAccount(JSONObject json) {
        String encAccount = null;
        try {
            // Starting from 500 makes a reply without statuscode count as failure; only status 200
            // together with an encAccount key yields a value, so status 200 without encAccount
            // still returns null.
            int statusCode = 500;
            if (json.has("statuscode")) {
                statusCode = json.getInt("statuscode");
            }
            if ("200".equals(String.valueOf(statusCode))
                && json.has("encAccount")) {
                encAccount = json.getString("encAccount");
            }
        }catch (JSONException error) {
            LogUtil2.logError(error.getMessage());
        }
        return encAccount;
    }
}
