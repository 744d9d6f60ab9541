/*
 * Stand-in for the Weibo SDK's share callback (third-party share SDK, not rebuilt). It carries both
 * generations of names: the older onWbShareSuccess/Cancel/Fail and the newer
 * onComplete/onCancel/onError; an app implements one family, the other stays empty.
 */
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    default void onWbShareFail() {
    }

    default void onComplete() {
    }

    default void onCancel() {
    }

    default void onError(UiError error) {
    }
}
