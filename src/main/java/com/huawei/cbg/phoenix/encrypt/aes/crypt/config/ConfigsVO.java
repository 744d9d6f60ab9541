package com.huawei.cbg.phoenix.encrypt.aes.crypt.config;

/**
 * Key configuration of the AES helper: the work key as hex.
 */
public class ConfigsVO {
    private final String workKey;

    public ConfigsVO(String workKey) {
        this.workKey = workKey;
    }

    public String getWorkKey() {
        return workKey;
    }
}
