/*
 * Defines the relative root folder, VendorSystem then Phoenix, under which log directories are
 * built.
 */
package com.huawei.cbg.phoenix.log;

import java.io.File;

/**
 * Log路径相关配置。
 */
public final class LogPaths {
    public static final String ROOT_DIR = "VendorSystem" + File.separator + "Phoenix";

}
