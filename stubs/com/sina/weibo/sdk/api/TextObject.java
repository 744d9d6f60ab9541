/*
 * Stand-in for the Weibo SDK's text message part (third-party share SDK, not rebuilt).
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
