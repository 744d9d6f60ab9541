package com.huawei.hwebgappstore.control.core.videocenter.listener;

import com.huawei.hwebgappstore.model.entity.CommonCommentBean;

/**
 * Told when the user picks a comment to answer: the comment and the hint text for the input.
 */
public interface CommentSubmitListener {
    void onCommentSubmit(CommonCommentBean commentBean, String hint);
}
