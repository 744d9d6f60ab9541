/*
 * Reacts to each log-write callback by deciding whether to start UploadOperationLogService. It
 * goes ahead only when uploading is enabled and more than ten minutes have passed since the stored
 * "getWriteTime". It then uses a persisted "isRepeat" flag in the "MCloudCore" store to decide
 * between starting the service and only clearing the flag.
 */
package com.huawei.his.mcloud.core.internal.logupload;

import android.content.Intent;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.SPUtils;
import com.huawei.hae.mcloud.bundle.log.IWriterLister;
import com.huawei.his.mcloud.core.internal.MCloudManager;
import com.huawei.his.mcloud.core.internal.util.HandlerUtils;

public class UploadOperationLogListener implements IWriterLister {

    private boolean isRepeat;
    private long intervalTime;

    @Override
    public void isWriter() {
        // The default of 0L makes the interval on a first run roughly the current epoch time, so
        // the ten-minute check passes.
        intervalTime = System.currentTimeMillis() - (long) SPUtils.get("MCloudCore",
                "getWriteTime", 0L);
        // 10 * 60 * 1000 = 600000 ms.
        if (MCloudManager.getMCloudConfig().isEnableUploadLog()
                && intervalTime > (10 * 60 * 1000)
        ) {
            // The time is stored before the service starts, so writes within the next ten minutes
            // return early.
            SPUtils.put("MCloudCore", "getWriteTime",
                    System.currentTimeMillis());

            synchronized (this) {
                isRepeat = (boolean) SPUtils.get(
                        "MCloudCore",
                        "isRepeat", false);
                // When the flag is already set, this call starts nothing. It only schedules the
                // flag to be cleared 5000 ms later.
                if (isRepeat) {
                    HandlerUtils.runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            SPUtils.put("MCloudCore",
                                    "isRepeat", false);
                        }
                    }, 5000);
                    return;
                }
                SPUtils.put("MCloudCore",
                        "isRepeat", true);

                Intent intent = new Intent(AppUtils.getContext(), UploadOperationLogService.class);
                AppUtils.getContext().startService(intent);
            }

        }
    }

}
