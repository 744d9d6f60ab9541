/*
 * Plain holder for one comment and its reply, filled through setters and read back through
 * getters. Nothing here is validated or parsed, so the dates stay strings in whatever form they
 * were set.
 */
package com.huawei.hwebgappstore.control.core.datacenter.beans;

/**
 * One comment on a data center document: who wrote it (account, nickname, image), what and when,
 * and the reply to it with its author and date.
 */
public class DataCenterCommentBean {

    private String userName;
    private String nickName;
    /**
     * Kept exactly as given; nothing in this class loads or checks the image address.
     */
    private String imgUrl;
    private String comment;
    private String publishDate;
    /**
     * The three reply fields stay null until they are set, so a comment with no reply leaves them
     * null.
     */
    private String replier;
    private String reply;
    private String replyDate;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getReplier() {
        return replier;
    }

    public void setReplier(String replier) {
        this.replier = replier;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }
}
