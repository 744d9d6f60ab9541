/*
 * Empty marker interface that the module contracts extend, giving them one common type.
 */
package com.huawei.cbg.phoenix.modules;

public interface IPhxModule {
}
