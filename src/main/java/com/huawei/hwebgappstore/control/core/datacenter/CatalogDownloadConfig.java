/*
 * Fixed local folder for downloaded eCatalogs, built under the application's cache directory.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import com.huawei.hwebgappstore.SCTApplication;

public class CatalogDownloadConfig {
    public static final String downloadPath = SCTApplication.cacheDirPath + "/EBG/download/eCatalog";
}
