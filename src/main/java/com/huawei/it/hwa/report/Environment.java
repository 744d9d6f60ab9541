package com.huawei.it.hwa.report;

import com.huawei.it.hwa.util.Logger;

/**
 * Whether statistics belong to the production or the test environment; set, then applied when the
 * SDK starts.
 */
public final class Environment {

    private static final Environment INSTANCE = new Environment();

    private Boolean product = Boolean.TRUE;
    private volatile boolean appliedProduct = true;

    private Environment() {
    }

    public static Environment getInstance() {
        return INSTANCE;
    }

    public void setEnvironment(Boolean isProduct) {
        product = isProduct;
    }

    public void apply() {
        appliedProduct = !Boolean.FALSE.equals(product);
        Logger.info("environment applied, product: " + appliedProduct);
    }

    public boolean isProduct() {
        return appliedProduct;
    }
}
