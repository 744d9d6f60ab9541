/*
 * Remote configuration contract: typed getters read a value by key, fetch and fetchNow deliver the
 * key-value map through a callback, and setDefault registers a fallback value and returns the
 * config for chaining.
 */
package com.huawei.cbg.phoenix.modules;

import com.huawei.cbg.phoenix.callback.Callback;

import java.util.Map;

public interface IPhxRemoteConfig extends IPhxModule {
    Double getValueAsDouble(String key);

    Boolean getValueAsBoolean(String key);

    Integer getValueAsInteger(String key);

    Long getValueAsLong(String key);

    String getValueAsString(String key);

    void fetch(long seconds, Callback<Map<String, String>> callback);

    void fetchNow(Callback<Map<String, String>> callback);

    IPhxRemoteConfig setDefault(String key, String value);
}
