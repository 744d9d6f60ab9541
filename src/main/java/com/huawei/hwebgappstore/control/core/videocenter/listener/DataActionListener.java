package com.huawei.hwebgappstore.control.core.videocenter.listener;

import com.huawei.hwebgappstore.model.entity.DataInfo;

/**
 * Told the result of an action on a document (praise, collect, ...): the document, the kind of
 * action and its outcome flag.
 */
public interface DataActionListener {
    void onDoWith(DataInfo info, int type, int flag);
}
