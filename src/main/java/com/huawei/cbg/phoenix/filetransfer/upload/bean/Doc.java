/*
 * Serializable bean for the document entry nested in an UploadResult. Gson fills its private
 * fields by name from the upload response JSON, so field names must match the JSON keys. A renamed
 * field is simply left null or false.
 */
package com.huawei.cbg.phoenix.filetransfer.upload.bean;

import java.io.Serializable;

public class Doc implements Serializable {
    /**
     * Kept fixed so previously serialized instances can still be read back; change it only when
     * the serialized form becomes incompatible.
     */
    private static final long serialVersionUID = -2975786794871009430L;
    private String docId;
    private String serverName;
    private String docName;
    /**
     * The size is held as a String, so callers needing a number must parse it themselves.
     */
    private String docSize;
    private String docVersion;
    private String md5;
    private boolean restrictDoc;

    public String getDocId() {
        return docId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getDocName() {
        return docName;
    }

    public String getDocSize() {
        return docSize;
    }

    public String getDocVersion() {
        return docVersion;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isRestrictDoc() {
        return restrictDoc;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocSize(String docSize) {
        this.docSize = docSize;
    }

    public void setDocVersion(String docVersion) {
        this.docVersion = docVersion;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setRestrictDoc(boolean restrictDoc) {
        this.restrictDoc = restrictDoc;
    }
}
