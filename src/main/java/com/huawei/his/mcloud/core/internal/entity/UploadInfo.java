/*
 * Plain holder that pairs an app's identity with a list of trace entries.
 */
package com.huawei.his.mcloud.core.internal.entity;

import java.util.List;

public class UploadInfo {

    public String appId;

    public String osType;   //系统类型

    public String appVersionName;  //app版本

    public List<TraceInfo> data;
}
