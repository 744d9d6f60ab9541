package com.huawei.appgallery.devicekit;

import com.huawei.hmf.services.ModuleProvider;

/**
 * Kept empty as its comment requires; all behaviour comes from ModuleProvider.
 */
public class DeviceKitDefine extends ModuleProvider {
    // This class should be blank.
}
