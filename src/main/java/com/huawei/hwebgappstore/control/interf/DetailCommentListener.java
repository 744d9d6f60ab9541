/*
 * Callback through which a detail view receives a comment result as CommonData.
 */
package com.huawei.hwebgappstore.control.interf;

import com.huawei.hwebgappstore.model.entity.CommonData;

public interface DetailCommentListener {
    void commentResult(CommonData data);
}
