/*
 * Serializable upload response holding a code, a message, a status, a cid and the resulting Doc,
 * all as public fields.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.entity;

import java.io.Serializable;

public class UploadResult implements Serializable {
    private static final long serialVersionUID = 1397999659767145633L;
    public int code;
    public String msg;
    public int status;
    public String cid;
    public Doc doc;
}
