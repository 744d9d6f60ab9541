package com.huawei.his.mcloud.core.internal.crash;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.his.mcloud.core.internal.MCloudManager;
import com.huawei.his.mcloud.core.internal.entity.CrashInfo;
import com.huawei.his.mcloud.core.internal.util.DeviceUtils;

import java.lang.reflect.Field;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String crashLog = Log.getStackTraceString(e);
        CrashInfo crashInfo = new CrashInfo();
        crashInfo.setApplicationId(MCloudManager.getInstance().getAppId());
        crashInfo.setAppVersionName(AppUtils.getVersionName());
        crashInfo.setCrashLog(crashLog);
        crashInfo.setDevice(DeviceUtils.getManufacturerAndModel());
        crashInfo.setRuntimeVersionName(getRuntimeVersion());
        crashInfo.setOsType("android");
        crashInfo.setOsVersion(Build.VERSION.RELEASE);

        // With no logged-in user the sub-user id stays unset.
        User loginUser = Lark.getUser();
        if (loginUser != null) {
            crashInfo.setSubUserId(loginUser.getLoginName());
        }

        Intent intentService = new Intent(AppUtils.getContext(), CrashReportService.class);
        intentService.putExtra("crash_info", crashInfo);
        // Does not call any earlier handler, so ending the process is left to the service. On the
        // main thread the looper is dead and the service cannot start in-process, so the process
        // is ended here.
        AppUtils.getContext().startService(intentService);
        if (t == Looper.getMainLooper().getThread()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }

    }

    private String getRuntimeVersion() {
        String version = null;
        try {
            // The runtime library is optional, so its version is read reflectively
            Class<?> aClass = Class.forName("com.huawei.his.lib.internal.MPRuntimeConstant");
            Field mField = aClass.getField("VERSION_NAME");
            version = (String) mField.get(null);
        } catch (Exception ex) {
            // Any lookup failure, missing class or field included, only logs and leaves the
            // version null.
            MLog.d("UncaughtExceptionHandler", ex.getMessage());
        }

        return version;
    }
}
