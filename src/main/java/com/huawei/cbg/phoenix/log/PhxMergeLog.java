/*
 * Fans each log call out to every logger given to the constructor, in array order. The message
 * passes through PhxDesensitizationUtil.desensitize first, while the tag and the throwable go
 * through unchanged. Desensitizing happens inside the loop, so it runs once per logger rather than
 * once per call.
 */
package com.huawei.cbg.phoenix.log;

import com.huawei.cbg.phoenix.modules.IPhxLog;
import com.huawei.cbg.phoenix.util.PhxDesensitizationUtil;

public class PhxMergeLog implements IPhxLog {
    /**
     * The varargs array is kept as passed; with no loggers, every method here does nothing.
     */
    private final IPhxLog[] loggers;

    public PhxMergeLog(IPhxLog... loggers) {
        this.loggers = loggers;
    }

    @Override
    public void d(String tag, String message) {
        // Every level method below follows this same loop; an exception from one logger stops
        // delivery to the loggers after it in the array.
        for (IPhxLog log : loggers) {
            log.d(tag, PhxDesensitizationUtil.desensitize(message));
        }
    }

    @Override
    public void d(String tag, String message, Throwable tr) {
        for (IPhxLog log : loggers) {
            log.d(tag, PhxDesensitizationUtil.desensitize(message), tr);
        }
    }

    @Override
    public void e(String tag, String message) {
        for (IPhxLog log : loggers) {
            log.e(tag, PhxDesensitizationUtil.desensitize(message));
        }
    }

    @Override
    public void e(String tag, String message, Throwable tr) {
        for (IPhxLog log : loggers) {
            log.e(tag, PhxDesensitizationUtil.desensitize(message), tr);
        }
    }

    @Override
    public void i(String tag, String message) {
        for (IPhxLog log : loggers) {
            log.i(tag, PhxDesensitizationUtil.desensitize(message));
        }
    }

    @Override
    public void i(String tag, String message, Throwable tr) {
        for (IPhxLog log : loggers) {
            log.i(tag, PhxDesensitizationUtil.desensitize(message), tr);
        }
    }

    @Override
    public void v(String tag, String message) {
        for (IPhxLog log : loggers) {
            log.v(tag, PhxDesensitizationUtil.desensitize(message));
        }
    }

    @Override
    public void v(String tag, String message, Throwable tr) {
        for (IPhxLog log : loggers) {
            log.v(tag, PhxDesensitizationUtil.desensitize(message), tr);
        }
    }

    @Override
    public void w(String tag, String message) {
        for (IPhxLog log : loggers) {
            log.w(tag, PhxDesensitizationUtil.desensitize(message));
        }
    }

    @Override
    public void w(String tag, String message, Throwable tr) {
        for (IPhxLog log : loggers) {
            log.w(tag, PhxDesensitizationUtil.desensitize(message), tr);
        }
    }

}
