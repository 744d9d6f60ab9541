/*
 * Serializable record of one stored document: id, name, size and version as strings, its MD5, the
 * server name and a restrict flag, all as public fields.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.entity;

import java.io.Serializable;

public class Doc implements Serializable {
    private static final long serialVersionUID = -2975786794871009430L;
    public String docId;
    public String docName;
    public String docSize;
    public String docVersion;
    public String md5;
    public String serverName;
    public boolean restrictDoc;
}
