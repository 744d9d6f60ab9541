package com.huawei.echannel.utils.database.ex;

/**
 * A failed database operation of the echannel database helper.
 */
public class DbException extends Exception {

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
