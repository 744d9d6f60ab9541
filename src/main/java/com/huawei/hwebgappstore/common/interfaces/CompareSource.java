package com.huawei.hwebgappstore.common.interfaces;

/**
 * Abstract base whose subclasses supply a string through getCompareDS.
 */
public abstract class CompareSource {
    public abstract String getCompareDS();
}
