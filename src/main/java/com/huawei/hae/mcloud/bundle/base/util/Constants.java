/*
 * Fixed values for the base utilities: environment names paired with base URLs, path suffixes and
 * login types that AppUtils.getDomain combines into a host, manifest meta-data keys, and
 * network-status labels. The environment names and base URLs correspond one to one through the
 * sDomains map in AppUtils.
 */
package com.huawei.hae.mcloud.bundle.base.util;

/**
 * Holds static constants only; the private constructor prevents instances.
 */
public class Constants {
    /**
     * These names are the sDomains keys and the expected values of the env metadata or setEnv.
     */
    public static final String ENVIRONMENT_DEV = "dev";
    public static final String ENVIRONMENT_IT = "it";
    public static final String ENVIRONMENT_SIT = "sit";
    public static final String ENVIRONMENT_UAT = "uat";
    public static final String ENVIRONMENT_PRO = "pro";

    /**
     * Base URLs that getDomain picks by environment name.
     */
    public static final String DEV = "http://env-dev.example";
    public static final String IT = "http://env-it.example";
    public static final String SIT = "http://env-sit.example";
    public static final String UAT = "http://env-uat.example";
    public static final String PRO = "http://prod.example";
    
    /**
     * getDomain appends one of these suffixes: the umag path for the umag login type, the mag path
     * otherwise.
     */
    public static final String MCLOUD_MAG = "/mcloud/mag";
    public static final String MCLOUD_UMAG = "/mcloud/umag";
    
    public static final String LOGIN_TYPE_MAG = "mag";
    public static final String LOGIN_TYPE_UMAG = "umag";
    
    public static final String SDK_NAME = "lark-base";
    /**
     * Labels for network-status strings.
     */
    public static final String NETWORK_STATUS_WIFI = "WIFI";
    public static final String NETWORK_STATUS_2G = "2G";
    public static final String NETWORK_STATUS_3G = "3G";
    public static final String NETWORK_STATUS_4G = "4G";
    public static final String NETWORK_STATUS_UNKNOWN = "unknown";
    
    /**
     * Manifest meta-data keys; "env" and "domain" also act as MemoryCache keys in AppUtils, and
     * getHostUrl(String) appends "_" and a module name to the first two.
     */
    public static final String META_DATA_ENV = "env";
    public static final String META_DATA_UNIPORTAL = "uniportal";
    public static final String META_DATA_DOMAIN = "domain";
    public static final String META_DATA_TFENABLED = "TFEnabled";
    
    public static final String PRO_DEFAULT_PUBKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGZ8X4L60JTz2nhNhJPcnLSguN+mJsm/UOZIU8fKY2OI7K6WRMfNC2U7hStea6uoVPmcAXixMhKm6l3Aa7yK5crxE4rw9NkBmz1JDJa0X0k1yUWucDgz9XxpJsQQ0Alm3hmOSPnZM5ZmcJfm+yEAoc+9fNfZ2FBA3g69vlgWe7YwIDAQAB";
    public static final String UAT_DEFAULT_PUBKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDbf3N5eW+PgmaLBvDE23uMjdJW/eTrT8Hrx/fUvPcgeCoGqP8czJkFy2/XtDfWzaQJ1crPZTU/jGPPUIYeG7bWM61UHsMvDFos8F/RJhnreYML52MwRE55aD8AC0UOs0UxGBtT0ByG874qM8nOanN2Homy/hsJjj/HzQZuQ/vWUQIDAQAB";

    public static final String VERSION_NAME = "1.16.6";


    private Constants(){


    }
}
