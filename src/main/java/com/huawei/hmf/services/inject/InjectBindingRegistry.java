package com.huawei.hmf.services.inject;

import java.util.HashMap;
import java.util.Map;

/**
 * Values to inject, by the uri named in {@link com.huawei.hmf.annotation.Inject}, kept as JSON so
 * the registry travels in a Bundle.
 */
public class InjectBindingRegistry {

    private Map<String, String> bindings = new HashMap<>();

    String get(String uri) {
        return bindings.get(uri);
    }
}
