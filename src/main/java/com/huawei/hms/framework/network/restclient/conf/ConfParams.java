/*
 * Bundles the config ID, matcher params and verify params for one ConfManager request, and
 * supplies the config ID as the cache key.
 */
package com.huawei.hms.framework.network.restclient.conf;

import android.text.TextUtils;

/**
 * 调用{@link ConfManager}的子接口时，需要使用该类对象进行身份信息校验
 */
public class ConfParams {

    /**
     * 配置项标识
     */
    private String configID;

    /**
     * 指定配置项时携带的参数信息
     */
    private MatcherParams matcherParams;

    /**
     * 服务端、CDN进行参数校验时本地携带的参数信息
     */
    private VerifyParams verifyParams;

    /**
     * 缓存该{@code ConfParams}实例的hash键
     */
    private String hashKey;

    public ConfParams(String configID, MatcherParams matcherParams, VerifyParams verifyParams) {
        this.configID = configID;
        this.matcherParams = matcherParams;
        // A null verifyParams is replaced by ConfManager's shared defaults at construction.
        this.verifyParams = verifyParams != null ? verifyParams : ConfManager.getInstance().getDefaultVerifyParams();
    }

    /**
     * This form leaves matcherParams and verifyParams null.
     */
    public ConfParams(String configID) {
        this.configID = configID;
    }

    public String getConfigID() {
        return configID;
    }

    public void setConfigID(String configID) {
        this.configID = configID;
    }

    public MatcherParams getMatcherParams() {
        return matcherParams;
    }

    public VerifyParams getVerifyParams() {
        return verifyParams;
    }

    /**
     * <功能描述>
     * <p>
     * 获取hash键，使得即使新建了一个配置项标识相同的ConfParams对象，也能得到相同的值
     * <p>
     *
     * @return hash键，即配置项标识
     */
    public String getHashKey() {
        // Computed lazily and computed again while it is empty; because it is just configID, equal
        // IDs give equal keys whatever the matcher params are.
        if (TextUtils.isEmpty(hashKey)) {
            hashKey = configID;
        }
        return hashKey;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Example: ID "cfg" renders as "cfg#" followed by the matcher params' map string.
        sb.append(configID).append("#").append(matcherParams);
        return sb.toString();
    }
}
