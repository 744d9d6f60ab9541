/*
 * Holds the standard Base64 alphabet and pad character for package use.
 */
package com.huawei.hwebgappstore.util.https;

public class Shared {
    static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static char pad = '=';

    Shared() {
    }
}
