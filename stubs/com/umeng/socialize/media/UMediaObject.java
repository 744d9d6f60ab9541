/*
 * Stand-in for the Umeng social SDK media base (third-party share SDK, not rebuilt).
 */
package com.umeng.socialize.media;

public abstract class UMediaObject {
}
