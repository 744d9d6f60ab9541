/*
 * Collects device and app attributes for a config request as matcher parameters, built through the
 * nested Builder. getAllMatcherParams flattens the non-null fixed fields under snake_case names,
 * then merges the free-form extendParams, and toString renders that map. The Builder starts with
 * the SDK version and an empty extension map, and it can copy an existing instance. It can also
 * add three gray digits derived from ConfManager's persisted gray ID.
 */
package com.huawei.hms.framework.network.restclient.conf;

import com.huawei.hms.framework.common.ContainerUtils;
import com.huawei.hms.framework.common.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MatcherParams {

    private static final String TAG = "MatcherParams";

    private String appVersion;

    private String uid;

    private String regCountry;

    private String serCountry;

    private String issueCountry;

    private String androidVersion;

    private String romVersion;

    private String deviceModel;

    private String sdkVersion;

    private Map<String, String> extendParams;

    /**
     * Extension keys for the units, tens and hundreds digit of the gray hash, in that order.
     */
    private static final String[] GRAY_FLAG = {"Gray-ID", "Gray-ID1", "Gray-ID2"};

    private MatcherParams(Builder builder) {
        this.appVersion = builder.appVersion;
        this.uid = builder.uid;
        this.regCountry = builder.regCountry;
        this.serCountry = builder.serCountry;
        this.issueCountry = builder.issueCountry;
        this.androidVersion = builder.androidVersion;
        this.romVersion = builder.romVersion;
        this.deviceModel = builder.deviceModel;
        this.sdkVersion = builder.sdkVersion;
        // The builder's map is taken by reference, not copied, so entries added to the builder
        // after build() also show up in this object.
        this.extendParams = builder.extendParams;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUid() {
        return uid;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    public Map<String, String> getAllMatcherParams() {
        // Only non-null fields are added, so a field that was never set leaves its key out
        // entirely.
        Map<String, String> allParams = new HashMap<String, String>(2);

        if (this.getAppVersion() != null) {
            allParams.put("app_version", this.getAppVersion());
        }
        if (this.getUid() != null) {
            allParams.put("uid", this.getUid());
        }
        if (this.getRegCountry() != null) {
            allParams.put("reg_country", this.getRegCountry());
        }
        if (this.getSerCountry() != null) {
            allParams.put("ser_country", this.getSerCountry());
        }
        if (this.getIssueCountry() != null) {
            allParams.put("issue_country", this.getIssueCountry());
        }
        if (this.getAndroidVersion() != null) {
            allParams.put("android_version", this.getAndroidVersion());
        }
        if (this.getRomVersion() != null) {
            allParams.put("rom_version", this.getRomVersion());
        }
        if (this.getDeviceModel() != null) {
            allParams.put("device_model", this.getDeviceModel());
        }
        if (this.getSdkVersion() != null) {
            allParams.put("sdk_version", this.getSdkVersion());
        }

        // extendParams add to parameters list
        if (null != this.extendParams) {
            // Added last, so an extension key equal to a fixed name, such as "uid", overrides that
            // field's value.
            allParams.putAll(this.extendParams);
        }
        return allParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Map<String, String> allParams = getAllMatcherParams();
        sb.append(ContainerUtils.toString(allParams));
        return sb.toString();
    }

    public static final class Builder {

        private String appVersion;

        private String sdkVersion;

        private String uid;

        private String regCountry;

        private String serCountry;

        private String issueCountry;

        private String androidVersion;

        private String romVersion;

        private String deviceModel;

        private Map<String, String> extendParams;

        public Builder() {
            // sdk_version is present by default; enableSdkVersion(false) removes it.
            this.sdkVersion = Version.getVersion();
            this.extendParams = new HashMap<String, String>(4);
        }

        public Builder(MatcherParams matcherParams) {
            this.appVersion = matcherParams.getAppVersion();
            this.uid = matcherParams.getUid();
            this.regCountry = matcherParams.getRegCountry();
            this.serCountry = matcherParams.getSerCountry();
            this.issueCountry = matcherParams.getIssueCountry();
            this.androidVersion = matcherParams.getAndroidVersion();
            this.romVersion = matcherParams.getRomVersion();
            this.deviceModel = matcherParams.getDeviceModel();
            this.sdkVersion = matcherParams.getSdkVersion();
            // Copies the map, so changes to the new builder do not reach the source instance.
            this.extendParams = new HashMap<String, String>(matcherParams.getExtendParams());
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder regCountry(String regCountry) {
            this.regCountry = regCountry;
            return this;
        }

        public Builder serCountry(String serCountry) {
            this.serCountry = serCountry;
            return this;
        }

        public Builder issueCountry(String issueCountry) {
            this.issueCountry = issueCountry;
            return this;
        }

        public Builder androidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
            return this;
        }

        public Builder romVersion(String romVersion) {
            this.romVersion = romVersion;
            return this;
        }

        public Builder deviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder enableSdkVersion(boolean isEnable) {
            if (isEnable) {
                sdkVersion = Version.getVersion();
            } else {
                // A null version is left out of getAllMatcherParams.
                sdkVersion = null;
            }
            return this;
        }

        public Builder addExtendParams(String key, String value) {
            this.extendParams.put(key, value);
            return this;
        }

        public Builder enableGradID(boolean isEnable) {
            if (isEnable) {
                // Reads ConfManager's persisted gray ID, so the same ID always yields the same
                // three digits.
                String grayID = ConfManager.getInstance().getGrayID();
                int ranNum = Math.abs(grayID.hashCode());
                // Math.abs(Integer.MIN_VALUE) is still negative, so that one case is mapped to 0
                // to keep every digit in 0..9.
                if (ranNum == Integer.MIN_VALUE) {
                    ranNum = 0;
                }
                Logger.v(TAG, "build grayID[1-2]: " + ranNum);
                // Example: ranNum 1234 gives [4, 3, 2], stored as Gray-ID=4, Gray-ID1=3 and
                // Gray-ID2=2.
                int[] partRanNum = new int[]{ranNum % 10, ranNum / 10 % 10, ranNum / 100 % 10};
                Logger.v(TAG, "build grayID[1-2]: %s", Arrays.toString(partRanNum));
                for (int i = 0; i < partRanNum.length; i++) {
                    this.extendParams.put(GRAY_FLAG[i], String.valueOf(partRanNum[i]));
                }
            } else {
                // Disabling removes all three keys, including any set earlier through
                // addExtendParams.
                for (int i = 0; i < GRAY_FLAG.length; i++) {
                    this.extendParams.remove(GRAY_FLAG[i]);
                }
            }
            return this;
        }

        /**
         * Each call makes a new instance, but all of them share this builder's extension map.
         */
        public MatcherParams build() {
            return new MatcherParams(this);
        }
    }
}
