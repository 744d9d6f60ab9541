/*
 * Carries one post between the parser and the list screens through plain getters and setters with
 * no checks, so each value is whatever was last set. The int flags and counts default to 0, which
 * reads as no and none until set. Every reference field, lists included, stays null until its
 * setter runs. A forward holds its source post in forwardBean as a second instance of this class.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A circle post as the lists show it (infoList of the circle/find*CircleInfoList services): the
 * publisher, the text (superTxt), the article title and cover for an article (isArticle 1), the
 * pictures, mentions, topics and place, the counts, the signed-in user's praise, favourite and
 * follow flags (1 = yes) and, for a forward, the forwarded post.
 */
public class CircleDynamicBean implements Serializable {
    private String recordId;
    private String sourceRecordId;
    private String articleID;
    private String publisherId;
    private String userName;
    private String userImg;
    private String headIconImg;
    private String superTxt;
    private String title;
    private String imgUrl;
    /**
     * Holds the shown time as text exactly as given; nothing here parses or formats it.
     */
    private String timer;
    private int level;
    /**
     * Any value other than 1, including the unset default 0, counts as not an article.
     */
    private int isArticle;
    /**
     * Like isFocus and isPraised, this is an int where 1 means yes, so a bean built without these
     * setters shows nothing collected, followed or praised.
     */
    private int isCollected;
    private int isFocus;
    private int isPraised;
    /**
     * The counts default to 0 and are stored as given; the setters do not reject negatives.
     */
    private int pointCount;
    private int commentCount;
    private int forwardCount;
    /**
     * Stays null until set, like the other lists, so readers must handle null as well as empty.
     */
    private List<NineImgBean> listImgUrl;
    private List<NoticeBean> noticeList;
    private List<TopicBean> topicList;
    /**
     * A Baidu map search result for the post's place; null when none was set.
     */
    private PoiInfo local;
    /**
     * Null for an ordinary post.
     */
    private CircleDynamicBean forwardBean;

    public CircleDynamicBean() {
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setSourceRecordId(String sourceRecordId) {
        this.sourceRecordId = sourceRecordId;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getHeadIconImg() {
        return headIconImg;
    }

    public void setHeadIconImg(String headIconImg) {
        this.headIconImg = headIconImg;
    }

    public String getSuperTxt() {
        return superTxt;
    }

    public void setSuperTxt(String superTxt) {
        this.superTxt = superTxt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIsArticle() {
        return isArticle;
    }

    public void setIsArticle(int isArticle) {
        this.isArticle = isArticle;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public int getIsPraised() {
        return isPraised;
    }

    /**
     * Takes any int; only 1 reads as praised under the class's flag rule.
     */
    public void setIsPraised(int isPraised) {
        this.isPraised = isPraised;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public List<NineImgBean> getListImgUrl() {
        return listImgUrl;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setListImgUrl(List<NineImgBean> listImgUrl) {
        this.listImgUrl = listImgUrl;
    }

    public List<NoticeBean> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<NoticeBean> noticeList) {
        this.noticeList = noticeList;
    }

    public List<TopicBean> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicBean> topicList) {
        this.topicList = topicList;
    }

    public PoiInfo getLocal() {
        return local;
    }

    public void setLocal(PoiInfo local) {
        this.local = local;
    }

    /**
     * Returns the held instance, not a copy, so changes made through it show in this post.
     */
    public CircleDynamicBean getForwardBean() {
        return forwardBean;
    }

    /**
     * Stores the reference as given, so the caller and this bean share one object.
     */
    public void setForwardBean(CircleDynamicBean forwardBean) {
        this.forwardBean = forwardBean;
    }
}
