/*
 * Stand-in for the HMS network diagnosis listener (maker SDK, not served by any registry): records
 * one detection's stages in its AllDetectImpl and logs the analytics record at the end; nothing is
 * sent anywhere.
 */
package com.huawei.hms.framework.netdiag.listener;

import android.os.Handler;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.netdiag.info.AllDetectImpl;
import com.huawei.hms.framework.netdiag.tools.NetData;

public class DetectEventListener {
    /**
     * Records nothing.
     */
    public static final DetectEventListener NONE = new DetectEventListener() {
        @Override
        public void queryStart(NetData netData) {
        }

        @Override
        public void updateModel(int model) {
        }

        @Override
        public void updateCode(int code, String url) {
        }

        @Override
        public void queryEnd(NetData netData) {
        }
    };

    private static final String TAG = "DetectEventListener";

    protected Handler handler;
    protected AllDetectImpl detectImpl = new AllDetectImpl();

    public void queryStart(NetData netData) {
        if (netData != null && netData.getObject() instanceof AllDetectImpl) {
            detectImpl = (AllDetectImpl) netData.getObject();
        }
        detectImpl.setStartTime(System.currentTimeMillis());
    }

    public void updateModel(int model) {
        detectImpl.setModel(model);
    }

    public void updateCode(int code, String url) {
        detectImpl.setCode(code);
        detectImpl.setUrl(url);
    }

    public void queryEnd(NetData netData) {
        detectImpl.setEndTime(System.currentTimeMillis());
    }

    protected void reportData(AllDetectImpl detect) {
        DetectAnalyticsData data = new DetectAnalyticsData();
        data.put(DetectAnalyticsData.REQ_START, detect.getStartTime())
            .put(DetectAnalyticsData.REQ_END_TIME, detect.getEndTime())
            .put(DetectAnalyticsData.REQ_TOTAL_TIME, detect.getEndTime() - detect.getStartTime())
            .put(DetectAnalyticsData.DOMAIN, detect.getUrl())
            .put(DetectAnalyticsData.ERROR_CODE, detect.getCode());
        Logger.v(TAG, data.get());
    }
}
