/*
 * Stand-in for the Weibo SDK's share message (third-party share SDK, not rebuilt).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
