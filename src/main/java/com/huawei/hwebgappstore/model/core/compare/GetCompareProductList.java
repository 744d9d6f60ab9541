/*
 * Fetches a product list for the comparison screens from one of four endpoints chosen by type, and
 * parses the reply into DataInfo objects. doing() picks the endpoint, builds JSON parameters from
 * docName, language and the optional isAllProduct, registers the request with MainActivity and
 * posts it. The reply arrives in callBack, which parses it with parse, parseOne and parseChildOne,
 * or in callError; both forward their result to doAfter. setIsShowPopuwindow must be called before
 * doing() for the loading-dialog choice to take effect.
 */
package com.huawei.hwebgappstore.model.core.compare;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DO.DataInfo;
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

public class GetCompareProductList extends UnitAction implements NetWorkCallBack {

    private String docName;
    private String isAllProduct;
    private int language;
    private int type;

    /**
     * Defaults to false, so the loading dialog stays hidden unless the caller enables it before
     * doing().
     */
    private boolean isShowPopuwindow;

    /**
     * 获取华为、非华为同类产品列表
     *
     * @param type    0.请求下一层选中的华为子类别的产品列表,1.请求华为同类产品,2.请求非华为同类产品,3.类型下的所有产品
     */
    public GetCompareProductList(String docName, int language, int type, String isAllProduct) {
        super();
        this.docName = docName;
        this.language = language;
        this.type = type;
        this.isAllProduct = isAllProduct;
    }

    /**
     * Leaves isAllProduct null; the request adds isAllProduct only when StringUtils.isEmpty
     * returns false for it.
     */
    public GetCompareProductList(String docName, int language, int type) {
        super();
        this.docName = docName;
        this.language = language;
        this.type = type;
    }

    @Override
    public void doing() {
        post();
    }

    private void post() {
        // Types 0 to 3 each assign a new request; any other value leaves the inherited httpsUtils
        // as it was, and the post below runs only when it is non-null.
        switch (type) {
            case 0:
                httpsUtils = new HttpsUtils("productCompare/findProductList", this, getContext(), 0);
                break;
            case 1:
                httpsUtils = new HttpsUtils("productCompare/findRelatedHWProductList", this, getContext(),
                        0);
                break;
            case 2:
                httpsUtils = new HttpsUtils("productCompare/findRelatedNHWProductList", this, getContext(),
                        0);
                break;
            case 3:
                httpsUtils = new HttpsUtils("productInfo/findProductList", this, getContext(), 0);
                break;
        }
        if (httpsUtils != null) {
            // 设置请求的参数
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject docNameJson = new JSONObject();
            try {
                docNameJson.put("docName", docName);
                docNameJson.put("language", language + "");
                if (!StringUtils.isEmpty(isAllProduct)) {
                    docNameJson.put("isAllProduct", isAllProduct);
                }
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }
            // Type 3 sends the same JSON under typeIDList; every other type uses
            // requestParamaters.
            if (3 == type) {
                params.put("typeIDList", docNameJson.toString());
            } else {
                params.put("requestParamaters", docNameJson.toString());
            }
            // 是否显示加载框由调用方通过 isShowPopuwindow 控制
            ((MainActivity) getContext()).setCommonHttpsUtils(httpsUtils);
            boolean isShowPopu = isShowPopuwindow();
            if (isShowPopu) {
                httpsUtils.setShowDialog(true);
            } else {
                httpsUtils.setShowDialog(false);
            }

            httpsUtils.post(params);
        }
    }

    @Override
    public void callBack(JSONObject data, int code) {
        // On success the listener gets the parsed list, which may be null, and on error it gets
        // the Throwable itself, so it has to check the argument's type.
        List<DataInfo> list = parse(data);
        getAfterUnitActionDo().doAfter(list);
    }

    /**
     * Returns null when statusCode is absent, not numeric or not 200, or when list is absent; a
     * non-object element ends the loop and keeps the items parsed so far.
     */
    private List<DataInfo> parse(JSONObject data) {
        List<DataInfo> list = null;
        if (data.has("statusCode")) {
            try {
                if (200 == Integer.parseInt(data.getString("statusCode"))) {
                    if (data.has("list")) {
                        list = new ArrayList<DataInfo>(15);
                        JSONArray array = data.getJSONArray("list");
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            DataInfo oneProduct = parseOne(obj);
                            if (oneProduct != null) {
                                list.add(oneProduct);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
        return list;
    }

    /**
     * The sub-prefixed keys are read after the top-level ones, so they win: {dDocTitle: A,
     * subDocTitle: B} yields title B. Children under subList are parsed by parseChildOne only one
     * level deep, with no further recursion; an exception returns the object as filled so far.
     */
    public DataInfo parseOne(JSONObject object) {
        DataInfo data = new DataInfo();
        try {
            if (object.has("dDocTitle")) {
                data.setDocTitle(object.getString("dDocTitle"));
            }
            if (object.has("imageUrl")) {
                data.setImageUrl(object.getString("imageUrl"));
            }
            if (object.has("dDocName")) {
                data.setDocName(object.getString("dDocName"));
            }
            if (object.has("subDocTitle")) {
                data.setDocTitle(object.getString("subDocTitle"));
            }
            if (object.has("subDocName")) {
                data.setDocName(object.getString("subDocName"));
            }
            if (object.has("subImageUrl")) {
                data.setImageUrl(object.getString("subImageUrl"));
            }
            if (object.has("subList")) {
                JSONArray array = object.getJSONArray("subList");
                List<DataInfo> subList = new ArrayList<DataInfo>(15);
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    subList.add(parseChildOne(obj));
                }
                data.setSubInfos(subList);
            }
        } catch (Exception e) {
            Log.e(e.toString());
        }

        return data;

    }

    /**
     * Reads only the sub-prefixed title, name and image keys; any other key, including a nested
     * subList, is ignored.
     */
    public DataInfo parseChildOne(JSONObject object) {
        DataInfo data = new DataInfo();
        try {
            if (object.has("subDocTitle")) {
                data.setDocTitle(object.getString("subDocTitle"));
            }
            if (object.has("subDocName")) {
                data.setDocName(object.getString("subDocName"));
            }
            if (object.has("subImageUrl")) {
                data.setImageUrl(object.getString("subImageUrl"));
            }
        } catch (Exception e) {
            Log.e(e.toString());
        }
        return data;
    }

    @Override
    public void callError(Throwable error, int code) {
        // The error is passed through unchanged, without the IS_NET_BAD map that
        // CompareProductCore builds.
        getAfterUnitActionDo().doAfter(error);
    }

    public boolean isShowPopuwindow() {
        return isShowPopuwindow;
    }

    public void setIsShowPopuwindow(boolean isShowPopuwindow) {
        this.isShowPopuwindow = isShowPopuwindow;
    }
}
