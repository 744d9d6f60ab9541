/*
 * Reports browsing records to a server log endpoint. Each public postUserBrowserRecode overload
 * turns its input into a source id, name and type and hands them to postRecode. The inputs are a
 * DataInfo, a plain name, a page entry, an EcatalogBean or an ICTBean. postRecode adds the user,
 * the app language and fixed fields, builds one JSON string under the requestParamaters key and
 * posts it when the network is up. Server replies and errors are received but ignored. The
 * instance is a lazily created singleton that keeps the first Context passed to getInstance.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <浏览记录上报>
 */
public class UplodaBrowserAction implements NetWorkCallBack {

    private Context mContext;

    private static final int INSERT_BROWSER_REQUEST_CODE = 0;

    /**
     * A sourceMenu of -1 makes the DataInfo, name, EcatalogBean and ICTBean overloads return
     * without reporting; the page-entry overload does not check it.
     */
    private static final int DEFAULT_SOURCE_MENU = -1;

    /**
     * DataInfo items whose isBridge value equals this are not reported.
     */
    private static final String DEFAULT_BRIDGE = "1";

    /**
     * Negated character class: anything other than ASCII letters, digits, spaces and the CJK
     * ideograph range is removed; e.g. "Hello, 世界!" becomes "Hello 世界".
     */
    private static final String FILTER_STR = "[^a-z A-Z 0-9 \u4e00-\u9fa5]";

    private static UplodaBrowserAction uplodaBrowserAction = null;

    /**
     * Later calls ignore their argument and return the instance built with the first Context.
     */
    public static UplodaBrowserAction getInstance(Context mContext) {
        if (null == uplodaBrowserAction) {
            uplodaBrowserAction = new UplodaBrowserAction(mContext);
        }
        return uplodaBrowserAction;
    }

    public UplodaBrowserAction(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * <文档浏览记录上报>
     * @param dataInfo DataInfo
     * @param sourceMenu int
     * @param operaType int
     */
    public void postUserBrowserRecode(DataInfo dataInfo, int sourceMenu, int operaType) {
        Log.e("csc dataInfo=====" + dataInfo.toString());
        Log.e("csc  sourceMenu  = " + sourceMenu + " operaType = " + operaType);
        if (DEFAULT_SOURCE_MENU == sourceMenu || DEFAULT_BRIDGE.equals(dataInfo.getIsBridge())) {
            return;
        }
        String docName;

        // The "is_new_home_data" marker in docName means the record is reported under the document
        // title instead.
        if (!TextUtils.isEmpty(dataInfo.getDocName()) && "is_new_home_data".equals(dataInfo.getDocName())) {
            docName = dataInfo.getDocTitle();
        } else {
            docName = dataInfo.getDocName();
        }
        // Nothing is sent when no name remains, e.g. an empty docName, or an empty title on a
        // marked item.
        if (TextUtils.isEmpty(docName)) {
            return;
        }
        // Only sourceMenu 3 sends the item's directory type ids as sourceType; every other menu
        // sends an empty type.
        if (3 == sourceMenu) {
            postRecode(getSourceId(dataInfo), docName, dataInfo.getDirectoryTypeIds()
                    , sourceMenu, operaType);
        } else {
            postRecode(getSourceId(dataInfo), docName, "", sourceMenu, operaType);
        }
    }

    /**
     * <按文档名上报浏览记录>
     * @param docName
     * @param sourceMenu
     * @param operaType
     * @param sourceType
     */
    public void postUserBrowserRecode(String docName, int sourceMenu, int operaType, String sourceType) {
        if (DEFAULT_SOURCE_MENU == sourceMenu
        ) {
            return;
        }
        postRecode("", docName, sourceType, sourceMenu, operaType);
    }
    
    
    /**
     * <页面入口的埋点上报，sourceType中的特殊字符会被过滤>
     * @param sourceMenu
     * @param sourceType
     */
    public void postUserBrowserRecode(int sourceMenu, String sourceType) {
        String sourceTypeFilter = sourceType.replaceAll(FILTER_STR, "");
        // Page entries carry no document: the id is empty, the name is fixed at -3 and the operate
        // type is 1.
        postRecode("", "-3", sourceTypeFilter, sourceMenu, 1);
    }

    /**
     * <微站文档浏览记录上报>
     * @param bean EcatalogBean
     * @param sourceMenu int
     * @param operaType int
     */
    public void postUserBrowserRecode(EcatalogBean bean, int sourceMenu, int operaType) {
        if (DEFAULT_SOURCE_MENU == sourceMenu
        ) {
            return;
        }
        // Here the bean's document id goes into sourceName, while sourceId stays empty.
        postRecode("", bean.getDocID(), bean.getDirectoryTypeIds(), sourceMenu, operaType);
    }

    /**
     * <ICT文档浏览记录上报>
     * @param bean ICTBean
     * @param sourceMenu int
     * @param operaType int
     */
    public void postUserBrowserRecode(ICTBean bean, int sourceMenu, int operaType) {
        if (DEFAULT_SOURCE_MENU == sourceMenu
        ) {
            return;
        }
        postRecode("", bean.getDocName(), "", sourceMenu, operaType);
    }

    private void postRecode(String docId, String docName, String sourceType, int sourceMenu, int operaType) {
        if (NetworkUtils.isConnectivityAvailable(mContext)) {
            try {
                Map<String, String> postMap = new HashMap<String, String>(15);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("createdBy", Utils.getUploadUser(mContext));
                jsonObject.put("sourceId", docId);
                jsonObject.put("sourceName", docName);
                jsonObject.put("sourceType", sourceType);
                jsonObject.put("languageType", SCTApplication.appLanguage);
                jsonObject.put("sourceMenu", String.valueOf(sourceMenu));
                jsonObject.put("operateType", String.valueOf(operaType));
                jsonObject.put("appType", "0");
                jsonObject.put("interfaceVersion", "3.0.0.002");
                // The server receives a single form field whose value is the whole JSON text, not
                // one field per value.
                postMap.put("requestParamaters", jsonObject.toString());
                // Replies come back through callBack and callError with
                // INSERT_BROWSER_REQUEST_CODE, and both do nothing.
                HttpsUtils httpsUtils = new HttpsUtils("operatelogservice/browseRecordInfos", this,
                        mContext, INSERT_BROWSER_REQUEST_CODE, false);
                android.util.Log.e("csc", "Utils-->postMap: " + postMap.toString());
                httpsUtils.post(postMap);
            } catch (Exception e) {
                android.util.Log.e("csc", "postError: " + e.getMessage());
                e.getMessage();
            }
        }
    }

    // 上报浏览记录的结果当前不做处理
    @Override
    public void callBack(JSONObject data, int whichApi) {
    }

    @Override
    public void callError(Throwable error, int whichApi) {
    }

    /**
     * <获取上报文档id>
     * @param dataInfo DataInfo
     * @return dataInfo.getDocId() > 0 ? String.valueOf(dataInfo.getDocId()) : ""
     */
    private String getSourceId(DataInfo dataInfo) {
        // Non-positive ids count as absent: docId 42 gives "42", docId 0 gives "".
        return dataInfo.getDocId() > 0 ? String.valueOf(dataInfo.getDocId()) : "";
    }
}
