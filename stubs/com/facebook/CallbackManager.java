/*
 * Stand-in for the Facebook SDK's CallbackManager (third-party share SDK, not rebuilt): routes
 * activity results to the Facebook dialogs that started them. No Facebook activity is ever started
 * here, so no result belongs to it.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /**
     * True when the result was one of Facebook's and has been handled.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
