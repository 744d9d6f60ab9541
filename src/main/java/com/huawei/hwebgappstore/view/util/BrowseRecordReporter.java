/*
 * Builds browse and search log entries from several content types and posts each one as a JSON
 * string to a remote operate-log endpoint. Each public record method picks a source id, name and
 * type string from its input and passes them to uploadRecord. All of them except recordSearch
 * return early when sourceMenu is -1. uploadRecord sends nothing while the network is
 * disconnected, and replies come back to this same object's callback methods, whose bodies are
 * empty.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * description:用户浏览记录上报
 */
public class BrowseRecordReporter implements ResponseCallback {

    /**
     * Lazily created shared instance; getInstance keeps the context from its first call and
     * ignores the contexts of later calls.
     */
    private static BrowseRecordReporter instance;
    private Context context;
    public static BrowseRecordReporter getInstance(Context context) {
        if (instance == null) {
            instance = new BrowseRecordReporter(context);
        }
        return instance;
    }
    public BrowseRecordReporter(Context context) {
        this.context = context;
    }

    public void recordDataInfo(DataInfo dataInfo, int sourceMenu, int operaType) {
        LogUtil2.logError("csc dataInfo=====" + dataInfo.toString());
        LogUtil2.logError("csc  sourceMenu  = " + sourceMenu + " operaType = " + operaType);
        if (-1 == sourceMenu) {
            return;
        }
        String sourceName;
        // docName is used only when neither region nor docName equals the marker
        // "is_new_home_data" and docTitle is non-empty; otherwise docTitle is used. Example:
        // region "x", docName "A", docTitle "T" gives "A".
        if (!"is_new_home_data".equals(dataInfo.getRegion())
            && !"is_new_home_data".equals(dataInfo.getDocName()) && StringUtil.isNotEmpty(dataInfo.getDocTitle())) {
            sourceName = dataInfo.getDocName();
        } else {
            sourceName = dataInfo.getDocTitle();
        }
        // Nothing is sent without a name. Any entry with an empty docTitle always ends here,
        // because that case falls through to the empty docTitle.
        if (TextUtils.isEmpty(sourceName)) {
            return;
        }
        // Only sourceMenu 3 sends the directory type ids as sourceType; every other menu sends an
        // empty type.
        if (3 == sourceMenu) {
            uploadRecord(getDocIdText(dataInfo), sourceName, dataInfo.getDirectoryTypeIds(),
                sourceMenu, operaType);
        } else {
            uploadRecord(getDocIdText(dataInfo), sourceName, "",
                sourceMenu, operaType);
        }
    }

    public void recordSource(String name, int sourceMenu, int operaType, String directoryTypeIds) {
        if (-1 == sourceMenu) {
            return;
        }
        uploadRecord("", name, directoryTypeIds,
            sourceMenu, operaType);
    }

    public void recordSearch(int sourceMenu, String keyWord) {
        // Search sends a fixed name "-3" with operate type 1 and puts the filtered keyword in
        // sourceType. The filter removes every character outside ASCII letters, digits, space, the
        // CJK ideograph range, the ideographic space, '|' and the no-break space, so "5G-Router!"
        // becomes "5GRouter".
        uploadRecord("", "-3",
            keyWord.replaceAll("[^a-z A-Z 0-9 \u4e00-\u9fa5\u3000| |\u00a0]", ""),
            sourceMenu, 1);
    }

    public void recordCatalog(EcatalogBean ecatalogBean, int sourceMenu, int operaType) {
        if (-1 == sourceMenu) {
            return;
        }
        // The catalog's doc id goes into sourceName, and sourceId is left empty.
        uploadRecord("", ecatalogBean.getDocID(),
            ecatalogBean.getDirectoryTypeIds(), sourceMenu, operaType);
    }

    public void recordIct(ICTBean ictBean, int sourceMenu, int operaTypeIct) {
        if (-1 == sourceMenu) {
            return;
        }
        uploadRecord("", ictBean.gtDocName(), "",
            sourceMenu, operaTypeIct);
    }

    /**
     * Every field is put as a string except languageType, which is whatever
     * SCTApplication.getLanguageIndex returns; sourceMenu 3 with operateType 1 is sent as "3" and
     * "1".
     */
    private void uploadRecord(String id, String sourceName, String type, int param, int operaType) {
        if (NetworkUtils2.isNetworkConnected(context)) {
            try {
                Map<String, String> params = new HashMap<String, String>(15);
                JSONObject requestParams = new JSONObject();
                requestParams.put("createdBy", ViewUtil.getUserName(context));
                requestParams.put("sourceId", id);
                requestParams.put("sourceName", sourceName);
                requestParams.put("sourceType", type);
                requestParams.put("languageType", SCTApplication.getLanguageIndex());
                requestParams.put("sourceMenu", String.valueOf(param));
                requestParams.put("operateType", String.valueOf(operaType));
                requestParams.put("appType", "0");
                requestParams.put("interfaceVersion", "3.0.0.002");
                // The whole JSON object travels serialized inside the single form field
                // "requestParamaters".
                params.put("requestParamaters", requestParams.toString());
                // This reporter is the callback, and requests use access code 0.
                new NetworkRequest("operatelogservice/browseRecordInfos",
                    this, context, 0, false).sendRequest(params);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    private String getDocIdText(DataInfo dataInfo) {
        // Doc ids of zero or below become an empty sourceId instead of "0".
        if (dataInfo.getDocId() > 0) {
            return String.valueOf(dataInfo.getDocId());
        }
        return "";
    }

    @Override
    public void onError2(Throwable ex, int access) {

    }

    @Override
    public void onSuccess2(JSONObject result, int access) {

    }

}
