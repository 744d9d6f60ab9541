/*
 * Builds a combined logger whose member loggers depend on whether the app is debuggable.
 */
package com.huawei.cbg.phoenix.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.huawei.cbg.phoenix.modules.IPhxLog;

public class PhxDefaultLog extends PhxMergeLog {

    public PhxDefaultLog(Context ctx) {
        super(createDefaultLoggers(ctx));
    }

    private static IPhxLog[] createDefaultLoggers(Context ctx) {
        // Debuggable builds send every level to the console and debug and above to file. Other
        // builds keep only warnings and above for console and file, and add a report logger for
        // errors.
        if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return new IPhxLog[] {
                new PhxConsoleLog(Log.VERBOSE),
                PhxFileLog.getInstance(Log.DEBUG)
            };
        } else {
            return new IPhxLog[] {
                new PhxConsoleLog(Log.WARN),
                PhxFileLog.getInstance(Log.WARN),
                new PhxReportLog(Log.ERROR)
            };
        }
    }
}
