/*
 * Holds one shared public string constant, a single comma.
 */
package com.huawei.cbg.phoenix.util;

public class PxUtilsConstant {
    public static final String PARAMS_SEPARATOR = ",";
}
