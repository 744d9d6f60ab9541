package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a circle post as the server sends it (dataList of group/comment/list and
 * group/comment/subList): parentId "0" for a comment on the post, else the comment it replies to;
 * noticeAttr is the user a reply answers; subCommentList the first replies and commentCnt how many
 * there are.
 */
public class CircleCommentBean implements Serializable {
    private String id;
    private String dynamicId;
    private String parentId;
    private String userId;
    private String nickName;
    private String userImageUrl;
    private String commentContent;
    private String creationDate;
    private String praiseCnt;
    private String isPraise;
    private int commentCnt;
    private Notice noticeAttr;
    private List<SubCommentBean> subCommentList;

    public CircleCommentBean() {
    }

    public String getId() {
        return id;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(String praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public Notice getNoticeAttr() {
        return noticeAttr;
    }

    public List<SubCommentBean> getSubCommentList() {
        return subCommentList;
    }
}
