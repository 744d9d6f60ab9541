/*
 * Shared logger tagged "DeviceKit"; the private constructor makes LOG its only instance.
 */
package com.huawei.appgallery.devicekit;

import com.huawei.appgallery.log.LogAdaptor;

public class DeviceKitLog extends LogAdaptor {
    public static final DeviceKitLog LOG = new DeviceKitLog();

    private DeviceKitLog() {
        super("DeviceKit", 1);
    }
}
