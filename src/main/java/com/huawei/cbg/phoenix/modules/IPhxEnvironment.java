/*
 * Environment module contract reporting debug mode, device details and which of three deployment
 * environments, SIT, UAT or PRO, the app runs against.
 */
package com.huawei.cbg.phoenix.modules;

import com.huawei.cbg.phoenix.environment.DeviceInfo;

public interface IPhxEnvironment extends IPhxModule {
    boolean isDebug();

    DeviceInfo getDeviceInfo();

    DevEnvironment getDevEnvironment();
    enum DevEnvironment {
        /**
         * sp 内测环境
         */
        SIT,

        /**
         * un 预发环境
         */
        UAT,

        /**
         * pro 生产环境
         */
        PRO
    }
}
