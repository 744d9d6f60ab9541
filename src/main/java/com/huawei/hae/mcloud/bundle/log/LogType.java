package com.huawei.hae.mcloud.bundle.log;

/**
 * log type
 */
enum LogType {

    /**
     * Only type in use; formatMessage adds the header only for SYSTEM.
     */
    SYSTEM;

}
