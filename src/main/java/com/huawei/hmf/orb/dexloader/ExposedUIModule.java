package com.huawei.hmf.orb.dexloader;

/**
 * 标记接口
 */
public interface ExposedUIModule {
}
