package com.huawei.hae.mcloud.bundle.edm;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * EDM upload success result
 */
public class EDMResult implements Serializable {

    /**
     * Kept fixed so serialized results still read back after the fields change.
     */
    private static final long serialVersionUID = 7646987385754497818L;

    /**
     * EDM doc ID.
     */
    public String docId;

    /**
     * EDM doc version.
     */
    public String docVersion;

    /**
     * Local file path.
     */
    public String filePath;

    /**
     * Local file name.
     */
    public String fileName;

    /**
     * MD5 of the doc.
     */
    public String md5;

    /**
     * Doc name.
     */
    public String docName;

    /**
     * Doc size.
     */
    public String docSize;

    /**
     * Server name.
     */
    public String serverName;

    /**
     * Whether the doc is restricted.
     */
    public boolean restrictDoc;

    /**
     * No-arg constructor used by Gson and Java serialization; every field starts null or false.
     */
    public EDMResult() {
    }

    /**
     * Short form for results that carry only identity and location; md5, docName, docSize and
     * serverName stay null.
     */
    public EDMResult(String docId, String docVersion, String filePath, String fileName) {
        this.docId = docId;
        this.docVersion = docVersion;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public EDMResult(String docId, String docVersion, String filePath, String fileName, String md5, String docName, String docSize, String serverName, boolean restrictDoc) {
        this.docId = docId;
        this.docVersion = docVersion;
        this.filePath = filePath;
        this.fileName = fileName;
        this.md5 = md5;
        this.docName = docName;
        this.docSize = docSize;
        this.serverName = serverName;
        this.restrictDoc = restrictDoc;
    }


    /**
     * Serializes every field as JSON, so null fields are left out under Gson's default settings.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
