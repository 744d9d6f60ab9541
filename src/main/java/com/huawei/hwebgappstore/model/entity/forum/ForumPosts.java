/*
 * Carries one forum topic: its ID, author, title, timestamps held as strings, reply and view
 * counts, and display flags. Values come in through the setters or the five-argument constructor
 * and go out through plain getters. No method derives, parses or checks any field. A new instance
 * therefore holds nulls, zeros and false, except isExpend, which starts as true.
 */
package com.huawei.hwebgappstore.model.entity.forum;

import com.huawei.hwebgappstore.model.entity.BaseDomain;

public class ForumPosts implements BaseDomain {

    private String topicId;// 帖子ID
    private String authorName;
    private String authorId;// 发布者ID
    private String createTime;// 发布时间 日志的创建时间

    private String lastCreateTime;
    private String lastUpdateTime;// 最后更新时间 日志最后更新时间
    private String content;// 最新回复、我的回复 专用：文章内容
    /**
     * Starts as true, so a post reads as expanded until setIsExpend(false) is called.
     */
    private boolean isExpend = true;
    private String cTime;// 我收藏的时间
    /**
     * Kept as a String, unlike the int replyCount, so any count arithmetic needs parsing by the
     * caller.
     */
    private String myReplyCount;

    public String getLastCreateTime() {
        return lastCreateTime;
    }

    public void setLastCreateTime(String lastCreateTime) {
        this.lastCreateTime = lastCreateTime;
    }

    /**
     * Leaves every field at its default; isExpend is still true.
     */
    public ForumPosts() {
        super();
    }

    /**
     * Sets only these five fields; topicId, authorId, content, the other timestamps and all flags
     * keep their defaults. replyCount, topicTitle and viewCount are declared further down the
     * class, but they are ordinary fields all the same.
     */
    public ForumPosts(String authorName, int replyCount, String topicTitle, String createTime, int viewCount) {
        super();
        this.authorName = authorName;
        this.replyCount = replyCount;
        this.topicTitle = topicTitle;
        this.createTime = createTime;
        this.viewCount = viewCount;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getMyReplyCount() {
        return myReplyCount;
    }

    public void setMyReplyCount(String myReplyCount) {
        this.myReplyCount = myReplyCount;
    }

    public String gtContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isExpend() {
        return isExpend;
    }

    public void setIsExpend(boolean isExpend) {
        this.isExpend = isExpend;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * These flags default to false and change only through their own setters.
     */
    private boolean isAsk;
    private boolean isAttach;
    private boolean isDist;
    private boolean isHot;
    /**
     * Held as an int rather than a boolean like the flags above. Callers can store any int, and
     * nothing here limits the range.
     */
    private int isTop;

    public boolean isAsk() {
        return isAsk;
    }

    public void setIsAsk(boolean isAsk) {
        this.isAsk = isAsk;
    }

    public boolean isAttach() {
        return isAttach;
    }

    public void setIsAttach(boolean isAttach) {
        this.isAttach = isAttach;
    }

    public boolean isDist() {
        return isDist;
    }

    public void setIsDist(boolean isDist) {
        this.isDist = isDist;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    private int replyCount;// 参与回复人数 已参与人数/回复数 日志回复数

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }


    private String topicTitle;// 帖子标题

    public String gtTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String gtTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    private int viewCount;// 浏览量 日志阅读总数

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
