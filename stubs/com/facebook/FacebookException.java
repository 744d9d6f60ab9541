/*
 * Stand-in for the Facebook SDK's FacebookException (third-party share SDK, not rebuilt).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
