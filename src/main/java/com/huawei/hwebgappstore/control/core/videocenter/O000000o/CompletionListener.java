package com.huawei.hwebgappstore.control.core.videocenter.O000000o;

/**
 * Told when a page of the video centre is done and its host should close it.
 */
public interface CompletionListener {
    void onComplete();
}
