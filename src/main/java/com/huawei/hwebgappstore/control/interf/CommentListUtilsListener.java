/*
 * Callback that receives an updated reply count for a comment list.
 */
package com.huawei.hwebgappstore.control.interf;

public interface CommentListUtilsListener {

    public void updateCommentCount(int replyCount);
}
