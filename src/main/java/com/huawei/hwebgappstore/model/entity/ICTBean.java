/*
 * Keeps one programme as plain fields shared by several accessor families. A value written through
 * set or st is read back through gt, because all three reach the same field. No accessor checks or
 * converts anything. The publish date and play count stay strings, and both flags start false.
 */
package com.huawei.hwebgappstore.model.entity;

/**
 * One ICT audio programme (banner, recommended or list item): its document name, title, summary,
 * cover image, page URL, publish date, play count and author, whether it is new and whether it is
 * the one playing. The gt/st accessors and the get/set ones read and write the same fields.
 */
public class ICTBean {

    private String docName;
    private String titleICT;
    private String desc;
    /**
     * Stored exactly as given, and null until one of its two setters runs.
     */
    private String imageUrl;
    private String webUrl;
    private String publishDate;
    /**
     * Text such as "1024". A caller that wants a number must parse it and allow for null or empty
     * text.
     */
    private String playCounts;
    private String author;
    /**
     * Read through getIsNew and written through setIsNew. It is false unless set.
     */
    private boolean isNew;
    /**
     * setPlay and stPlay both write this flag. Each programme holds its own flag, so marking one
     * as playing leaves the others unchanged until they are cleared separately.
     */
    private boolean play;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    /**
     * Returns the same field as getDocName, so either reader gives the value set through
     * setDocName or stDocName.
     */
    public String gtDocName() {
        return docName;
    }

    public void stDocName(String docName) {
        this.docName = docName;
    }

    public void setTitleICT(String titleICT) {
        this.titleICT = titleICT;
    }

    public String gtTitleICT() {
        return titleICT;
    }

    public void stTitleICT(String titleICT) {
        this.titleICT = titleICT;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String gtDesc() {
        return desc;
    }

    public void stDesc(String desc) {
        this.desc = desc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String gtImageUrl() {
        return imageUrl;
    }

    public void stImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String gtWebUrl() {
        return webUrl;
    }

    public void stWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String gtPublishDate() {
        return publishDate;
    }

    public void stPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setPlayCounts(String playCounts) {
        this.playCounts = playCounts;
    }

    public String gtPlayCounts() {
        return playCounts;
    }

    public void stPlayCounts(String playCounts) {
        this.playCounts = playCounts;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void stPlay(boolean play) {
        this.play = play;
    }
}
