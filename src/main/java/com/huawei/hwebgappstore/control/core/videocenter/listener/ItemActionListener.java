package com.huawei.hwebgappstore.control.core.videocenter.listener;

import com.huawei.hwebgappstore.control.core.videocenter.adapter.VideoCenterHolder;
import com.huawei.hwebgappstore.model.entity.DataInfo;

/**
 * Told when an action button of a video row is tapped: the video, the action and the row.
 */
public interface ItemActionListener {
    void onItemAction(DataInfo info, int action, VideoCenterHolder holder);
}
