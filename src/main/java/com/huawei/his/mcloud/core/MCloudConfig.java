package com.huawei.his.mcloud.core;

import com.huawei.his.mcloud.core.internal.MCloudManager;

/**
 * Which MCloud core services run: crash reports, call tracing and log upload. Built and applied
 * through {@link Builder}; every service is off until enabled.
 */
public class MCloudConfig {

    private boolean enableCrashHandler;
    private boolean enableTrace;
    private boolean enableUploadLog;

    public boolean isEnableCrashHandler() {
        return enableCrashHandler;
    }

    public boolean isEnableTrace() {
        return enableTrace;
    }

    public boolean isEnableUploadLog() {
        return enableUploadLog;
    }

    public static class Builder {

        private final MCloudConfig config = new MCloudConfig();

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder enableCrashHandler(boolean enable) {
            config.enableCrashHandler = enable;
            return this;
        }

        public Builder enableTrace(boolean enable) {
            config.enableTrace = enable;
            return this;
        }

        public Builder enableUploadLog(boolean enable) {
            config.enableUploadLog = enable;
            return this;
        }

        /**
         * Hands the configuration to the core, which starts the enabled services at once.
         */
        public void apply() {
            MCloudManager.getInstance().apply(config);
        }
    }
}
