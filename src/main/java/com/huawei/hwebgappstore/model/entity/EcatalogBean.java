/*
 * Holds the metadata of one document record (ids, names, URLs, sizes, counters, flags and dates)
 * as a Serializable bean whose getters and setters work independently. Text fields start as empty
 * strings. The exceptions are grade, report flag and comment count, which start as "0", and the
 * editable and downloadable flags, which start as "N". Only setFileSize alters its input,
 * replacing an empty or "unkown" size with "0.01". Every other setter stores what it receives,
 * including the doc-id setters that DataInfo guards against "0".
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.hwebgappstore.util.StringUtil;

import java.io.Serializable;

/**
 * Implements Serializable directly, so every field here must itself be serializable; all are
 * strings, primitives or booleans.
 */
public class EcatalogBean implements BaseDomain, Serializable {
    /**
     * Java serialization compares this value when reading a stored instance, so changing it makes
     * earlier serialized copies fail to load.
     */
    public static final long serialVersionUID = 10013l;

    // 文档ID标识
    private String docID = "";

    /**
     * Kept apart from docID; no setter here copies or derives one from the other.
     */
    private String fileID = "";

    // 文档名称
    private String docName = "";

    // 封面图片URL
    private String coverUrl = "";

    // 语言 1005： 简体中文1001：英文 1002： 繁体中文3：法文 4： 德文 5： 西班牙文  36：港台语言
    private int docLanguage;

    // 文件类型
    private String fileType = "";

    // 大类
    private int docType;

    // 评分
    private String docGrade = "0";

    // 是否汇报
    private String isReport = "0";
    // 评论条数
    private String commentCount = "0";



    // 文档缓存路径
    private String cachePath = "";

    // 文档显示URL
    private String url = "";

    // zip地址
    private String zipUrl = "";

    /**
     * Stored as given and separate from url and zipUrl; no code here checks or builds it.
     */
    private String previewUrl = "";

    // 文件大小
    private String fileSize = "";

    // zip文件大小
    private String zipSize = "";



    // 阅读量
    private int readNum;

    // 下载量
    private int downLoadNum;

    // 收藏量
    private int collectNum;

    // 目录名称
    private String categoryName = "";

    // 目录路径
    private String categoryPath = "";



    // 是否下载0不是 1:是
    private int isDownload;

    // 是否收藏0不是 1:是
    private int isCollect;

    // 是否是被选中状态
    private boolean isChecked;

    // 发布日期
    private String publishDate = "";

    /**
     * This numeric publish time is kept beside the publishDate string; setPublishSecond and
     * setPublishDate write separately, and neither value is derived from the other.
     */
    private long publishSecond;

    // 更新日期
    private String lastUpdateDate = "";
    // 末次时间
    private String finalDate = "";

    /**
     * Held as one unparsed string, as in DataInfo.
     */
    private String directoryTypeIds = "";

    // 简介
    private String introduction = "";

    // 是否支持在线编辑 Y/N
    private String isEditable = "N";

    /**
     * Starts as "N", the same Y/N form given for isEditable; the setter accepts any string without
     * checking.
     */
    private String isDownloadable = "N";


    // 作者
    private String author = "";

    // 刷新状态
    private boolean isNeedRefresh;

    /**
     * Separate from docType: setType and setDocType write different ints, and both start at 0.
     */
    private int type;

    // 收藏目录名称
    private String favoriteDir = "";

    /**
     * The grade is held as a string and returns "0" until set; it is never parsed here.
     */
    public String getDocGrade() {
        return docGrade;
    }

    public void setDocGrade(String docGrade) {
        this.docGrade = docGrade;
    }

    public String getIsReport() {
        return isReport;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }

    /**
     * Held as a string starting at "0", unlike DataInfo, which keeps its comment count as an int.
     */
    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Unlike in DataInfo, these doc-id setters store any value, including null, empty and "0".
     */
    private String downDocId = "";

    private String preDocId = "";

    private String thumDocId = "";

    private String dataOne = "";

    private String dataTwo ="";

    // 收藏用实体类
    private String userName = "";

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    /**
     * Stores "0.01" when StringUtil.isEmpty reports the input empty or when it equals "unkown"
     * exactly. The comparison is case-sensitive, so "Unkown" is stored as given. Example:
     * setFileSize("") stores "0.01", while setFileSize("3.2") stores "3.2". setZipSize does no
     * such substitution.
     */
    public void setFileSize(String fileSize) {
        if (StringUtil.isEmpty(fileSize) || "unkown".equals(fileSize)) {
            this.fileSize = "0.01";
        } else {
            this.fileSize = fileSize;
        }
    }

    public String getZipSize() {
        return zipSize;
    }

    public void setZipSize(String zipSize) {
        this.zipSize = zipSize;
    }

    /**
     * The counters here are ints, unlike the string counters in DataInfo; setters accept any
     * value, negatives included.
     */
    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getDownLoadNum() {
        return downLoadNum;
    }

    public void setDownLoadNum(int downLoadNum) {
        this.downLoadNum = downLoadNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }



    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public void setCategoryPath(String categoryPath) {
        this.categoryPath = categoryPath;
    }

    /**
     * Per the field comment, 0 or 1, but setIsDownload stores any int; the same holds for
     * isCollect.
     */
    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The setter name keeps the Is prefix while the getter is isChecked; the field starts false.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    /**
     * Writes isNeedRefresh through a parameter named needRefresh; the flag starts false.
     */
    public void setIsNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    public long getPublishSecond() {
        return publishSecond;
    }

    public void setPublishSecond(long publishSecond) {
        this.publishSecond = publishSecond;
    }

    public String getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
    }


    /**
     * Returns docID as stored, an empty string until setDocID runs.
     */
    public String getDocID() {

        return docID;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getDocLanguage() {
        return docLanguage;
    }

    public void setDocLanguage(int docLanguage) {
        this.docLanguage = docLanguage;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getDirectoryTypeIds() {
        return directoryTypeIds;
    }

    public void setDirectoryTypeIds(String directoryTypeIds) {
        this.directoryTypeIds = directoryTypeIds;
    }

    public String getDownDocId() {
        return downDocId;
    }

    public void setDownDocId(String downDocId) {
        this.downDocId = downDocId;
    }

    public String getPreDocId() {
        return preDocId;
    }

    public void setPreDocId(String preDocId) {
        this.preDocId = preDocId;
    }

    public String getThumDocId() {
        return thumDocId;
    }

    public void setThumDocId(String thumDocId) {
        this.thumDocId = thumDocId;
    }

    public String getDataOne() {
        return dataOne;
    }

    public void setDataOne(String dataOne) {
        this.dataOne = dataOne;
    }

    public String getDataTwo() {
        return dataTwo;
    }

    public void setDataTwo(String dataTwo) {
        this.dataTwo = dataTwo;
    }

    /**
     * Builds a debug string of most fields; downDocId, preDocId, thumDocId, dataOne and dataTwo
     * are not included, so two beans that differ only in those print the same.
     */
    @Override
    public String toString() {
        return "EcatalogBean{" +
                "docID='" + docID + '\'' +
                ", fileID='" + fileID + '\'' +
                ", docName='" + docName + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", docLanguage=" + docLanguage +
                ", fileType='" + fileType + '\'' +
                ", docType=" + docType +
                ", docGrade='" + docGrade + '\'' +
                ", isReport='" + isReport + '\'' +
                ", commentCount='" + commentCount + '\'' +
                ", cachePath='" + cachePath + '\'' +
                ", url='" + url + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", zipSize='" + zipSize + '\'' +
                ", readNum=" + readNum +
                ", downLoadNum=" + downLoadNum +
                ", collectNum=" + collectNum +
                ", categoryName='" + categoryName + '\'' +
                ", categoryPath='" + categoryPath + '\'' +
                ", isDownload=" + isDownload +
                ", isCollect=" + isCollect +
                ", isChecked=" + isChecked +
                ", publishDate='" + publishDate + '\'' +
                ", publishSecond=" + publishSecond +
                ", lastUpdateDate='" + lastUpdateDate + '\'' +
                ", finalDate='" + finalDate + '\'' +
                ", introduction='" + introduction + '\'' +
                ", isEditable='" + isEditable + '\'' +
                ", isDownloadable='" + isDownloadable + '\'' +
                ", author='" + author + '\'' +
                ", isNeedRefresh=" + isNeedRefresh +
                ", type=" + type +
                ", favoriteDir='" + favoriteDir + '\'' +
                ", userName='" + userName + '\'' +
                ", directoryTypeIds='" + directoryTypeIds + '\'' +
                '}';
    }

    public String getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(String isEditable) {
        this.isEditable = isEditable;
    }

    public String getIsDownloadable() {
        return isDownloadable;
    }

    public void setIsDownloadable(String isDownloadable) {
        this.isDownloadable = isDownloadable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFavoriteDir() {
        return favoriteDir;
    }

    /**
     * Stores the name as given, starting empty; it is independent of categoryName and
     * categoryPath.
     */
    public void setFavoriteDir(String favoriteDir) {
        this.favoriteDir = favoriteDir;
    }


    /**
     * Returns previewUrl, an empty string until setPreviewUrl runs.
     */
    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
