package com.huawei.hwebgappstore.control.core.videocenter.listener;

/**
 * Told when a page of the video centre is done and its host should close it.
 */
public interface CompletionListener {
    void onComplete();
}
