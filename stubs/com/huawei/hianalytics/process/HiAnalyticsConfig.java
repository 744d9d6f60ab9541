/*
 * Stand-in for the maker's HiAnalytics channel settings (maker SDK, not served by any registry).
 */
package com.huawei.hianalytics.process;

public final class HiAnalyticsConfig {
    private final String collectUrl;
    private final boolean enableUdid;
    private final boolean enableSn;
    private final boolean enableImei;

    private HiAnalyticsConfig(Builder builder) {
        this.collectUrl = builder.collectUrl;
        this.enableUdid = builder.enableUdid;
        this.enableSn = builder.enableSn;
        this.enableImei = builder.enableImei;
    }

    @Override
    public String toString() {
        return "collectUrl=" + collectUrl + ", udid=" + enableUdid + ", sn=" + enableSn + ", imei=" + enableImei;
    }

    public static final class Builder {
        private String collectUrl;
        private boolean enableUdid;
        private boolean enableSn;
        private boolean enableImei;

        public Builder setCollectURL(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            this.enableUdid = enable;
            return this;
        }

        public Builder setEnableSN(boolean enable) {
            this.enableSn = enable;
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            this.enableImei = enable;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
