/*
 * Runs a UnitAction that asks the server for comment, praise and play counts for a list of
 * DataInfo documents and writes them back onto those same objects. doing reads the params, and
 * postCmtAndPraCnt sends every docName with language, account and an optional type as one JSON
 * form field. callBack parses the reply, copies the counts onto each DataInfo with a matching
 * docName, and reports true when at least one matched. An empty list or a failed request reports
 * false.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsAndPraises extends UnitAction implements NetWorkCallBack {
    /**
     * Optional; it is sent only when it is not empty, and the value "13" also makes playCounts be
     * copied into temCount.
     */
    private String type;

    private String account;

    private int language;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    private int typeId;

    /**
     * Request code given to HttpsUtils for the count request.
     */
    private final static int POST_COMMENT_AND_PRAISE_COUNT = 10000;

    /**
     * The same list object given in params; it is updated in place, so the caller sees the new
     * counts in its own list.
     */
    private List<DataInfo> dataInfos;

    @Override
    public void doing() {
        Map<String, Object> parmas = getParams();
        // The params key is spelled "luangage" and must match the caller; a missing key unboxes
        // null and throws.
        language = (Integer) parmas.get("luangage");
        dataInfos = (List<DataInfo>) parmas.get("dataInfos");
        account = (String) parmas.get("account");
        type = (String) parmas.get("type");
        postCmtAndPraCnt(dataInfos);
    }

    // 请求文档的评论数和点赞数
    private void postCmtAndPraCnt(List<DataInfo> postDataInfos) {
        // With a null or empty list no request is made, and false is reported at once.
        if ((postDataInfos != null) && (postDataInfos.size() > 0)) {
            try {
                Map<String, String> map = new HashMap<String, String>(15);
                httpsUtils = new HttpsUtils(
                        "commentInfo/findCountByCommentAndPraise", this,
                        getContext(), POST_COMMENT_AND_PRAISE_COUNT, false);
                JSONArray docNameList = new JSONArray();
                for (DataInfo dataInfo : postDataInfos) {
                    JSONObject docNameJson = new JSONObject();
                    docNameJson.put("docName", dataInfo.getDocName());
                    docNameList.put(docNameJson);
                }
                JSONObject postJson = new JSONObject();
                postJson.put("docNameList", docNameList);
                // language goes as a string, so 1 becomes "1".
                postJson.put("language", language + "");
                postJson.put("account", account);
                if (!StringUtils.isEmpty(type)) {
                    postJson.put("type", type);
                }
                // The whole JSON object travels as one string under the form key
                // "requestParamaters".
                map.put("requestParamaters", postJson.toString());
                httpsUtils.post(map);

            } catch (JSONException e) {
                // A JSONException here is only logged, so no doAfter call follows.
                Log.e(e.getMessage());
            }
        } else {
            getAfterUnitActionDo().doAfter(false);
        }
    }

    @Override
    public void callBack(JSONObject data, int code) {
        android.util.Log.e("GetCommentsAndPraises", "请求点赞和阅读数据：" + data.toString());
        List<CommonData> list = parseCmtAndPraJson(data);
        // When the reply cannot be parsed, the result is null and no doAfter call is made.
        if (list != null) {
            boolean hasCommentsAndPraises = setCmtAndPraToDatas(list);
            getAfterUnitActionDo().doAfter(hasCommentsAndPraises);
        }
    }

    @Override
    public void callError(Throwable error, int code) {
        getAfterUnitActionDo().doAfter(false);
    }

    // 点赞数
    public List<CommonData> parseCmtAndPraJson(JSONObject data) {
        try {
            List<CommonData> list = new ArrayList<CommonData>(15);
            if (data.has("list")) {
                JSONArray jsonList = data.getJSONArray("list");
                int lenth = jsonList.length();
                for (int i = 0; i < lenth; i++) {
                    JSONObject jsonItem = jsonList.getJSONObject(i);
                    CommonData commentAndPraise = new CommonData();
                    if (jsonItem.has("docName")) {
                        commentAndPraise.setValueSTR1(jsonItem
                                .getString("docName"));
                    }
                    if (jsonItem.has("commentCount")) {
                        commentAndPraise.setValueNum1(jsonItem
                                .getInt("commentCount"));
                    }
                    if (jsonItem.has("praiseCount")) {
                        commentAndPraise.setValueNum2(jsonItem
                                .getInt("praiseCount"));
                    }
                    if (jsonItem.has("isPraise")) {
                        commentAndPraise.setValueNum3(jsonItem
                                .getInt("isPraise"));
                    }
                    if (jsonItem.has("playCounts")) {
                        commentAndPraise.setValueNum4(jsonItem
                                .optInt("playCounts"));
                    }
                    list.add(commentAndPraise);
                }
            }
            return list;
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        return null;
    }

    // 根据结果集设置相关点赞数
    private boolean setCmtAndPraToDatas(List<CommonData> cmtAndPraList) {
        // Every DataInfo whose docName matches is updated, duplicates included. For example, a
        // reply for A and B against a list holding B and C updates B only and returns true.
        boolean hasCmtAndPraTo = false;
        if (cmtAndPraList.size() > 0) {
            int size = dataInfos.size();
            for (CommonData commentAndPraise : cmtAndPraList) {
                for (int i = 0; i < size; i++) {
                    if (commentAndPraise.getValueSTR1().equals(
                            dataInfos.get(i).getDocName())) {
                        dataInfos.get(i).setCommentCount(
                                commentAndPraise.getValueNum1());
                        dataInfos.get(i).setPraiseCount(
                                commentAndPraise.getValueNum2());
                        dataInfos.get(i).setIsPraise(
                                commentAndPraise.getValueNum3());
                        if (!StringUtils.isEmpty(type) && "13".equals(type)) {
                            dataInfos.get(i).setTemCount(
                                    commentAndPraise.getValueNum4());
                        }
                        if (!hasCmtAndPraTo) {
                            hasCmtAndPraTo = true;
                        }
                    }
                }
            }
        }
        return hasCmtAndPraTo;
    }
}
