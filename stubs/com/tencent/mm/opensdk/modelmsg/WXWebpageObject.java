/*
 * Stand-in for the WeChat open SDK web page content (third-party share SDK, not rebuilt).
 */
package com.tencent.mm.opensdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
