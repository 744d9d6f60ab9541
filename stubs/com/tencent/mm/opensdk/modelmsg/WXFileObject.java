/*
 * Stand-in for the WeChat open SDK file content (third-party share SDK, not rebuilt).
 */
package com.tencent.mm.opensdk.modelmsg;

public final class WXFileObject implements WXMediaMessage.IMediaObject {
    public String filePath;
    public int contentLengthLimit;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setContentLengthLimit(int limit) {
        this.contentLengthLimit = limit;
    }
}
