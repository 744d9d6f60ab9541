package com.huawei.cbg.phoenix.filetransfer;

/**
 * Why one item of a multi-file transfer failed: the item and the error code and message.
 */
public class FailedDetails {
    private final String item;

    private final int code;

    private final String message;

    public FailedDetails(String item, int code, String message) {
        this.item = item;
        this.code = code;
        this.message = message;
    }
}
