/*
 * Header keys for the request oid and the W3 client value.
 */
package com.huawei.cbg.phoenix.update.wk;

public class PxUpdateConstants {
    public static final String OID = "phoenixOid";
    public static final String PARAM_CLIENT = "client";

}
