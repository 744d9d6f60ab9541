package com.huawei.cbg.phoenix.environment;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.modules.IPhxEnvironment;
import com.huawei.cbg.phoenix.util.PxDeviceInfo;

/**
 * Build type, device and backend environment of the running app.
 */
public class PhxEnvironment implements IPhxEnvironment {
    private final Context context;

    public PhxEnvironment(Context context) {
        this.context = context;
    }

    @Override
    public boolean isDebug() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(PxDeviceInfo.getDeviceId(), PxDeviceInfo.getDeViceBrand(),
            PxDeviceInfo.getDeviceModel(), PxDeviceInfo.getAndroidVersion());
    }

    /**
     * Read from the "phoenix_env" meta-data: "pro" and "uat" name their environments, anything
     * else runs against SIT.
     */
    @Override
    public DevEnvironment getDevEnvironment() {
        String env = PxMetaData.getRunningEnv();
        if (PxMetaData.ENVIRONMENT_PRO.equals(env)) {
            return DevEnvironment.PRO;
        }
        if (PxMetaData.ENVIRONMENT_UAT.equals(env)) {
            return DevEnvironment.UAT;
        }
        return DevEnvironment.SIT;
    }
}
