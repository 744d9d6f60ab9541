/*
 * Turns a comment bean into the data the comment input bar needs, parses a JSON "list" array of
 * comments into beans with Gson, and builds a vertical list layout manager. The three methods are
 * independent of each other, and only createLayoutManager uses the stored context.
 */
package com.huawei.hwebgappstore.control.core.ict;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.huawei.hwebgappstore.model.entity.CommonCommentBean;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ICT 评论相关
 */
public class ICTCommentHelper {

    /**
     * Only createLayoutManager reads this, to construct the layout manager.
     */
    private Context context;

    public ICTCommentHelper(Context context) {
        this.context = context;
    }

    /** 输入评论需要传递的数据 */
    public CommonData toCommonData(CommonCommentBean bean) {
        // Copies only the document name into valueSTR6 and the comment ID into valueNum3. There is
        // no parent/reply branching here.
        CommonData data = new CommonData();
        data.setValueSTR6(bean.getDocName());
        data.setValueNum3(bean.gtCommentID());
        return data;
    }

    // 解析评论列表JSONObject成List评论列表数据模型
    public List<CommonCommentBean> parseCommentList(JSONObject results) {
        // The capacity of 15 is only a sizing hint. A result without a "list" key, or with a
        // non-array value under it, yields an empty list rather than null.
        List<CommonCommentBean> tempList = new ArrayList<>(15);
        if (results.has("list")) {
            JSONArray jsonArray = results.optJSONArray("list");
            // A JSONException while reading element i ends the loop, but the beans already added
            // are still returned.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CommonCommentBean comment = new Gson().fromJson(
                            jsonArray.get(i).toString(), CommonCommentBean.class);
                    tempList.add(comment);
                }
            } catch (JSONException exception) {
                LogUtil2.logError(exception.getMessage());
            }
        }
        return tempList;
    }

    public LinearLayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        return linearLayoutManager;
    }
}
