/*
 * Stand-in for the Facebook SDK's Sharer (third-party share SDK, not rebuilt).
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
