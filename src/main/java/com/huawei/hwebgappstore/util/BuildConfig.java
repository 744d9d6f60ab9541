package com.huawei.hwebgappstore.util;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.huawei.hwebgappstore.util";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  public static final boolean IS_DEBUG = false;
  public static final boolean IS_PAD = false;
  public static final boolean IS_TEST = false;
  public static final boolean IS_ENCRYPT_DB = true;
  public static final boolean IS_ENCRYPT_USER_INFO = true;
  public static final String DOWNURL = "http://download.example/unistar/ebgapp/sp/servlet/app/download";
  public static final String SERVER_URL = "http://gateway.example/mcloud/umag/ProxyForText/ebgapp_service/";
  public static final String URL = "http://gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/";
}
