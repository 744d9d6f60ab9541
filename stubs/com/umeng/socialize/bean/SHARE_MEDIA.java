/*
 * Stand-in for the Umeng social SDK platforms (third-party share SDK, not rebuilt).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    FACEBOOK
}
