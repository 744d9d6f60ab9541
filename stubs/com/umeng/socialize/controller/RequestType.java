/*
 * Stand-in for the Umeng social SDK request type (third-party share SDK, not rebuilt).
 */
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL, ANALYTICS
}
