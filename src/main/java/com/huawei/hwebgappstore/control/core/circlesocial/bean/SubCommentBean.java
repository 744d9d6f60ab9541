package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;

/**
 * A reply shown under a comment (subCommentList of group/comment/list): who wrote it and what.
 */
public class SubCommentBean implements Serializable {
    private String id;
    private String userId;
    private String nickName;
    private String commentContent;

    public SubCommentBean() {
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCommentContent() {
        return commentContent;
    }
}
