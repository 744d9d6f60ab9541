/*
 * Carries one news item as plain fields. The accessors do no checks or conversion. Counts, the
 * publish date and the video length arrive as text and stay text, so a caller that needs a number
 * must parse it. The last position is the only int. recommend is the only flag. The banner list is
 * held as the reference that was set.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One item of the home page news lists. Gson fills the fields from the server keys of the same
 * names; maxDuring is the video length in milliseconds and lastCurrentPosition the position the
 * video was left at. The gt/st accessors and the get/set ones read and write the same fields.
 */
public class HomePageHotNewsBean implements Serializable {
    /**
     * Declared explicitly so serialized items keep one identity instead of the computed default,
     * which shifts whenever members change.
     */
    private static final long serialVersionUID = 1L;

    private String docName;
    private String docTitle;
    private String docPath;
    private String imageUrl;
    private String type;
    private String summary;
    private String description;
    private String content;
    private String publishDate;
    private String region;
    private String topFlag;
    private String fileType;
    /**
     * Counts are held as strings such as "12". An empty or null value is passed through unchanged,
     * so parsing must allow for both.
     */
    private String commentCounts;
    private String praiseCounts;
    private String playCounts;
    private String videoUrl;
    /**
     * Text, not a number. A value such as "90000" means 90 seconds and has to be parsed before it
     * is compared or shown. It is null when the server key was absent.
     */
    private String maxDuring;
    /**
     * Same unit as maxDuring. After maxDuring is parsed, a position of 45000 against a length of
     * 90000 is the half-way point. It starts at 0, the beginning of the video.
     */
    private int lastCurrentPosition;
    /**
     * False until set, which is also what an item without the key gets.
     */
    private boolean recommend;
    /**
     * The list is stored and returned as the same reference, so changes made through the getter
     * alter this item's own list.
     */
    private List<DataInfo> bannerList;

    /**
     * The gt/st pairs are plain field access. Gson fills the fields by their names, not through
     * these methods.
     */
    public String gtDocName() {
        return docName;
    }

    public void stDocName(String docName) {
        this.docName = docName;
    }

    public String gtDocTitle() {
        return docTitle;
    }

    public void stDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String gtDocPath() {
        return docPath;
    }

    public void stDocPath(String docPath) {
        this.docPath = docPath;
    }

    public String gtImageUrl() {
        return imageUrl;
    }

    public void stImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String gtType() {
        return type;
    }

    public void stType(String type) {
        this.type = type;
    }

    public String gtSummary() {
        return summary;
    }

    public void stSummary(String summary) {
        this.summary = summary;
    }

    public String gtDescription() {
        return description;
    }

    public void stDescription(String description) {
        this.description = description;
    }

    public String gtContent() {
        return content;
    }

    public String gtPublishDate() {
        return publishDate;
    }

    public void stPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String gtRegion() {
        return region;
    }

    public void stRegion(String region) {
        this.region = region;
    }

    public String gtTopFlag() {
        return topFlag;
    }

    public void stTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    public String gtFileType() {
        return fileType;
    }

    public void stFileType(String fileType) {
        this.fileType = fileType;
    }

    public String gtCommentCounts() {
        return commentCounts;
    }

    public void stCommentCounts(String commentCounts) {
        this.commentCounts = commentCounts;
    }

    public String gtPraiseCounts() {
        return praiseCounts;
    }

    public void stPraiseCounts(String praiseCounts) {
        this.praiseCounts = praiseCounts;
    }

    public String gtPlayCounts() {
        return playCounts;
    }

    public void stPlayCounts(String playCounts) {
        this.playCounts = playCounts;
    }

    public String gtVideoUrl() {
        return videoUrl;
    }

    public void stVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String gtMaxDuring() {
        return maxDuring;
    }

    public void stMaxDuring(String maxDuring) {
        this.maxDuring = maxDuring;
    }

    public int gtLastCurrentPosition() {
        return lastCurrentPosition;
    }

    public void stLastCurrentPosition(int lastCurrentPosition) {
        this.lastCurrentPosition = lastCurrentPosition;
    }

    /**
     * The only writer for content, using the set prefix. gtContent reads the same field back.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Read through isRecommend but written through stRecommend.
     */
    public boolean isRecommend() {
        return recommend;
    }

    public void stRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public List<DataInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<DataInfo> bannerList) {
        this.bannerList = bannerList;
    }
}
