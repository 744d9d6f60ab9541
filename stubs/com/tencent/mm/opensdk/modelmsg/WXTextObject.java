/*
 * Stand-in for the WeChat open SDK text content (third-party share SDK, not rebuilt).
 */
package com.tencent.mm.opensdk.modelmsg;

public final class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
