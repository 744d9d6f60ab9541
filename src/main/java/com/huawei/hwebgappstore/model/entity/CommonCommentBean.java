/*
 * Serializable holder for one comment that can nest replies as further instances of itself in
 * subCommentList, forming a tree, and can carry a list of notices. Only five fields have setters
 * (docName, praiseCount, userImageUrl, isPraise, isParent), and three of those use the "st"
 * prefix, as several getters use "gt". Every other field keeps its Java default (null or 0) unless
 * something outside these setters fills it.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;
import java.util.List;

public class CommonCommentBean implements Serializable {

    private String docName;
    private int praiseCount;
    private String userImageUrl;
    private int commentID;
    private int userCommentCont;
    private String lastUpdateDate;
    private String parentId;
    private int isPraise;
    private String nickName;
    private String userName;
    private String language;
    private String comment;
    private String userId;
    /**
     * Child comments of the same type, so a thread can nest to any depth.
     */
    private List<CommonCommentBean> subCommentList;

    private int isParent;

    private List<CommonNoticeBean> noticeList;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int gtPraiseCount() {
        return praiseCount;
    }

    public void stPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String gtUserImageUrl() {
        return userImageUrl;
    }

    public void stUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public int gtCommentID() {
        return commentID;
    }
    public int getUserCommentCont() {
        return userCommentCont;
    }
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }
    public String getParentId() {
        return parentId;
    }
    public int getIsPraise() {
        return isPraise;
    }
    public void stIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }
    public String gtNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getLanguage() {
        return language;
    }

    public String getComment() {
        return comment;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this
     * comment's children.
     */
    public List<CommonCommentBean> getSubCommentList() {
        return subCommentList;
    }

    public int gtIsParent() {
        return isParent;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    /**
     * Returns the stored reference; it stays null unless filled outside the declared setters.
     */
    public List<CommonNoticeBean> getNoticeList() {
        return noticeList;
    }

}
