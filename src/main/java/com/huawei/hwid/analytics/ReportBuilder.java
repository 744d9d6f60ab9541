/*
 * Collects the fields of one analytics report into an ordered string map, with package name and
 * version name placed first. Each setter returns the builder so calls can be chained, and the
 * event id is kept outside the map.
 */
package com.huawei.hwid.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public class ReportBuilder {


    /**
     * LinkedHashMap keeps insertion order, so fields appear in the order they were first set.
     * Setting a key again replaces its value without moving it.
     */
    private LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
    private String mEventId;


    public ReportBuilder(Context context, String packageName, String versionName) {
        mLinkedHashMap.put("packagename", packageName);
        mLinkedHashMap.put("versionname", versionName);
    }


    public String getEventId() {
        return mEventId;
    }


    public ReportBuilder setEventId(String eventId) {
        mEventId = eventId;
        return this;
    }

    public ReportBuilder setErrorCode(int errorCode) {
        mLinkedHashMap.put("error_code", String.valueOf(errorCode));
        return this;
    }

    public ReportBuilder setErrorReason(String errorReason) {
        mLinkedHashMap.put("error_reason", errorReason);
        return this;
    }

    /**
     * Skips both null and empty app ids. The trans id, API name and process setters below skip
     * only null, so they do store an empty string.
     */
    public ReportBuilder setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            mLinkedHashMap.put("app_id", appId);
        }
        return this;
    }

    public ReportBuilder setTag(String tag) {
        mLinkedHashMap.put("log_tag", tag);
        return this;
    }

    public ReportBuilder setTransId(String transId) {

        if (transId!=null){
            mLinkedHashMap.put("transId", transId);
        }

        return this;
    }

    public ReportBuilder setApiName(String apiName) {
        if (apiName!=null) {
            mLinkedHashMap.put("apiName", apiName);
        }
        return this;
    }

    public ReportBuilder setApiProcess(String apiProcess) {
        if (apiProcess!=null) {
            mLinkedHashMap.put("key_process", apiProcess);
        }
        return this;
    }

    /**
     * Returns the builder's own map rather than a copy, so later setter calls still change it.
     */
    public LinkedHashMap<String, String> build() {
        return mLinkedHashMap;
    }
}
