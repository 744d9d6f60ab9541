/*
 * Holds one content record as a mutable bean. Its fields are filled one at a time through setters
 * and read back by getters, and no logic ties one field to another. Most text fields start as
 * empty strings and numeric ones as zero, so a new object returns "" rather than null for them
 * until a setter passes null. Three doc-id setters drop empty or "0" values, and several other
 * setters log through LogUtil2 before assigning. Child records of the same type sit in one list,
 * and clone makes a shallow copy that shares that list with the original.
 */
package com.huawei.hwebgappstore.model.entity;

import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementing Cloneable is what lets clone below call Object.clone without it throwing
 * CloneNotSupportedException.
 */
public class DataInfo implements BaseDomain,Cloneable {
    /**
     * Java serialization reads this fixed version id, so keeping it constant lets earlier
     * serialized forms still load after compatible field changes.
     */
    private static final long serialVersionUID = 3082437960485553926L;

    // 文档ID标识
    private int docId;
    //文档名称
    private String docName = "";

    private String docType = "";

    // 文档地址
    private String sourceDocPath = "";

    private String docPath = "";

    // 信息类型 1:News 3:Blog 2: Solution Video 7: Product Video 4: Event 6:
    // Documentation
    private int type;

    // 文档标题
    private String docTitle = "";

    // 图片路径Url
    private String imageUrl = "";

    // 描述
    private String summary = "";

    // 语言
    // 1=英语,2=简体中文,3=繁体中文,4=法语,5=德语,6=西班牙语
    private int laguage;

    // 版本
    private int versionId;

    // 0:ECATEG,1:适宜化口岸，2：app
    private int source;

    // 目录ID
    private int catalogueId;

    // 排序号
    private int sortNo;

    // 删除标志
    private String deleteFlag = "";

    // 置顶标志 0 非置顶1 置顶
    private String topFlag = "";

    // 创建者
    private int createBy;

    // 创建日期
    private Date creationDate;

    // 上次更新人ID
    private int lastUpdateBy;

    // 上次更新日期
    private Date lastUpdateDate;

    /**
     * Written through setDescription, which logs before assigning, while getDescription reads it
     * without logging.
     */
    private String description = "";

    private Date publishDate;

    // 是否收藏
    private int isCollectFlag = 0;

    // 是否点击过
    private int isClickFlag;

    private String webUrl = "";

    private int praiseCount;
    private int commentCount;
    /**
     * Stored exactly as passed to setIsPraise; nothing here limits it to 0 or 1, and the two
     * counts above accept negatives too.
     */
    private int isPraise;

    private String productId="";

    private String withVendor = "";

    /**
     * This text value is kept beside the Date field lastUpdateDate; the two are set separately and
     * nothing here keeps them in step.
     */
    private String mLastUpdataData = "";

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    /**
     * Reads fileType, which is declared further down; field order in the class body has no effect
     * on access.
     */
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    private String fileType = "";

    private String previewUrl = "";

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Separate from the type field: setTypeId and setType write different ints, and this one
     * starts at 0.
     */
    private int typeId=0;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Both booleans start false and are only changed by their setters; setChecked and
     * setSupportGallery drop the "is" prefix that the field names carry.
     */
    private boolean isSupportGallery=false;

    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isSupportGallery() {
        return isSupportGallery;
    }

    public void setSupportGallery(boolean supportGallery) {
        isSupportGallery = supportGallery;
    }

    private String relationProductName="";
    private String relationSolutionName="";
    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns null until setDownFileName is called, because downFileName has no initializer,
     * unlike most text fields in this class.
     */
    public String getDownFileName() {
        return downFileName;
    }

    public void setDownFileName(String downFileName) {
        this.downFileName = downFileName;
    }

    /**
     * Starts at 0.0f; the float is stored and returned unchanged, with no unit conversion here.
     */
    public float getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(float downFileSize) {
        this.downFileSize = downFileSize;
    }

    /**
     * Returns the Handler stored by setHandler, or null if none was set; this class only carries
     * it and never posts to it.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Reads downLoadFlag, declared below, which starts at 0 and is never checked against a range.
     */
    public int getDownLoadFlag() {
        return downLoadFlag;
    }

    public void setDownLoadFlag(int downLoadFlag) {
        this.downLoadFlag = downLoadFlag;
    }

    public String getRelationProductName() {
        return relationProductName;
    }

    public void setRelationProductName(String relationProductName) {
        this.relationProductName = relationProductName;
    }

    public String getRelationSolutionName() {
        return relationSolutionName;
    }

    public void setRelationSolutionName(String relationSolutionName) {
        this.relationSolutionName = relationSolutionName;
    }

    private int downLoadFlag;
    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    private int data_hottype;//推荐类型：1轮播，2广告，3精华，4非精华

    private String dataThree = ""; //文档handler地址

    private String dataFour = ""; //文档头像地址

    /**
     * Kept as one string and never split or parsed in this class.
     */
    private String directoryTypeIds = "";

    private String region = ""; //文档所属国家地区

    private String city = ""; //文档所属城市

    /**
     * These counters are held as strings, not ints, and nothing here parses or validates them, so
     * any text passed to their setters is returned as-is.
     */
    private String readNum = ""; //阅读次数

    private String downloadNum = ""; //下载量

    private String collectNum = ""; //收藏量

    private String author = ""; //文档作者

    private String categary = ""; //文档归属

    private String downloadSummary = ""; //下载简介

    private String publishDateForCN = "";

    private String isBridge = ""; //0:非优秀案例，1:优秀案例

    private String dataAttribute = "";

    private String dataOne = "";

    private String dataTwo ="";

    /**
     * All three ids start as empty strings and can only be replaced by a non-empty value other
     * than "0"; see the guard in setDownDocId.
     */
    private String downDocId = "";

    private String preDocId = "";

    private String thumDocId = "";

    /**
     * Created once with capacity 15 and never reassigned; setSubInfos copies into this same list,
     * so a list obtained from getSubInfos stays current after later sets.
     */
    private List<DataInfo> subInfos = new ArrayList<>(15);

    private String downFileName; //下载的文件名称

    private float downFileSize; //下载的文件大小

    private Handler handler; //下载handler

    private String newsFrom;//news info 与fokus info 合并了newsdeatilactivity.java用来识别news info还是foucs fino的字段

    public String getDataTwo() {
        return dataTwo;
    }

    public void setDataTwo(String dataTwo) {
        this.dataTwo = dataTwo;
    }

    public void setDataOne(String dataOne) {
        this.dataOne = dataOne;
    }

    public String getDataOne() {
        return dataOne;
    }

    public String getPublishDateForCN() {
        return publishDateForCN;
    }

    public void setPublishDateForCN(String publishDateForCN) {
        this.publishDateForCN = publishDateForCN;
    }

    public String getDownloadSummary() {
        return downloadSummary;
    }

    public void setDownloadSummary(String downloadSummary) {
        this.downloadSummary = downloadSummary;
    }

    public String getCategary() {
        return categary;
    }

    public void setCategary(String categary) {
        this.categary = categary;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDirectoryTypeIds() {
        return directoryTypeIds;
    }

    public void setDirectoryTypeIds(String directoryTypeIds) {
        this.directoryTypeIds = directoryTypeIds;
    }

    public int getIsCollectFlag() {
        return isCollectFlag;
    }

    public void setIsCollectFlag(int isCollectFlag) {
        this.isCollectFlag = isCollectFlag;
    }

    public int getIsClickFlag() {
        return isClickFlag;
    }

    public void setIsClickFlag(int isClickFlag) {
        this.isClickFlag = isClickFlag;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getSourceDocPath() {
        return sourceDocPath;
    }

    public void setSourceDocPath(String sourceDocPath) {
        this.sourceDocPath = sourceDocPath;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocPath() {
        return docPath;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getLaguage() {
        return laguage;
    }

    public void setLaguage(int laguage) {
        this.laguage = laguage;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(int catalogueId) {
        this.catalogueId = catalogueId;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    public int getCreateBy() {
        return createBy;
    }

    public void setCreateBy(int createBy) {
        this.createBy = createBy;
    }

    /**
     * Writes a fixed log line through LogUtil2 on every read, then returns the date, which is null
     * until setCreationDate runs.
     */
    public Date getCreationDate() {

        LogUtil2.logInfo("log");
        return creationDate;
    }

    /**
     * Logs a fixed message before storing; a null argument is stored as given.
     */
    public void setCreationDate(Date creationDate) {

        LogUtil2.logInfo("log");
        this.creationDate = creationDate;
    }

    public int getLastUpdateBy() {
        return lastUpdateBy;
    }

    /**
     * Like setCreationDate, this logs before assigning. setLastUpdateDate and setDescription do
     * the same, but their getters do not log; only getCreationDate does.
     */
    public void setLastUpdateBy(int lastUpdateBy) {

        LogUtil2.logInfo("log");
        this.lastUpdateBy = lastUpdateBy;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {

        LogUtil2.logInfo("log");
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {

        LogUtil2.logInfo("log");
        this.description = description;
    }

    /**
     * The lowercase m after get and set follows the field name mLastUpdataData exactly, so callers
     * must use this spelling.
     */
    public String getmLastUpdataData() {
        return mLastUpdataData;
    }

    public void setmLastUpdataData(String mLastUpdataData) {
        this.mLastUpdataData = mLastUpdataData;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter keeps the Is prefix while the getter is isSelected; both touch the field declared
     * just below, which starts false.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    private boolean isSelected;

    /**
     * Held as a string starting empty, separate from the int temCount below, which starts at 0.
     */
    private String productCount="";


    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    private int temCount=0;

    public int getTemCount() {
        return temCount;
    }

    public void setTemCount(int temCount) {
        this.temCount = temCount;
    }

    /**
     * Returns the internal list itself, not a copy, so callers that add or remove items change
     * this object's children directly.
     */
    public List<DataInfo> getSubInfos() {
        return subInfos;
    }

    /**
     * Replaces the contents in place: clear first, then addAll of the argument, keeping the same
     * list object. Example: with 3 children, passing a 5-item list leaves 5. A null argument makes
     * addAll throw NullPointerException after the list is already empty, and passing the list
     * returned by getSubInfos leaves it empty because clearing it also clears the source.
     */
    public void setSubInfos(List<DataInfo> subInfos) {
        this.subInfos.clear();
        this.subInfos.addAll(subInfos);
    }


    /**
     * Builds a debug string from most fields; subInfos prints through the list's own toString,
     * which calls toString on each child, so nested records grow the output. dataThree, dataFour,
     * data_hottype and the three doc-id strings are not included.
     */
    @Override
    public String toString() {
        return "DataInfo{" +
                "docId=" + docId +
                ", docName='" + docName + '\'' +
                ", docType='" + docType + '\'' +
                ", sourceDocPath='" + sourceDocPath + '\'' +
                ", docPath='" + docPath + '\'' +
                ", type=" + type +
                ", docTitle='" + docTitle + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", summary='" + summary + '\'' +
                ", laguage=" + laguage +
                ", versionId=" + versionId +
                ", source=" + source +
                ", catalogueId=" + catalogueId +
                ", sortNo=" + sortNo +
                ", deleteFlag='" + deleteFlag + '\'' +
                ", topFlag='" + topFlag + '\'' +
                ", createBy=" + createBy +
                ", creationDate=" + creationDate +
                ", lastUpdateBy=" + lastUpdateBy +
                ", lastUpdateDate=" + lastUpdateDate +
                ", description='" + description + '\'' +
                ", publishDate=" + publishDate +
                ", isCollectFlag=" + isCollectFlag +
                ", isClickFlag=" + isClickFlag +
                ", webUrl='" + webUrl + '\'' +
                ", productId='" + productId + '\'' +
                ", withVendor='" + withVendor + '\'' +
                ", mLastUpdataData='" + mLastUpdataData + '\'' +
                ", fileType='" + fileType + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", typeId=" + typeId +
                ", isSupportGallery=" + isSupportGallery +
                ", isChecked=" + isChecked +
                ", relationProductName='" + relationProductName + '\'' +
                ", relationSolutionName='" + relationSolutionName + '\'' +
                ", praiseCount=" + praiseCount +
                ", commentCount=" + commentCount +
                ", isPraise=" + isPraise +
                ", isSelected=" + isSelected +
                ", productCount='" + productCount + '\'' +
                ", temCount=" + temCount +
                ", region='" + region + '\'' +
                ", city='" + city + '\'' +
                ", readNum='" + readNum + '\'' +
                ", downloadNum='" + downloadNum + '\'' +
                ", collectNum='" + collectNum + '\'' +
                ", author='" + author + '\'' +
                ", categary='" + categary + '\'' +
                ", downloadSummary='" + downloadSummary + '\'' +
                ", publishDateForCN='" + publishDateForCN + '\'' +
                ", isBridge='" + isBridge + '\'' +
                ", directoryTypeIds='" + directoryTypeIds + '\'' +
                ", dataAttribute='" + dataAttribute + '\'' +
                ", dataOne='" + dataOne + '\'' +
                ", dataTwo='" + dataTwo + '\'' +
                ", subInfos=" + subInfos +
                ", downLoadFlag=" + downLoadFlag +
                ", downFileName='" + downFileName + '\'' +
                ", downFileSize=" + downFileSize +
                ", newsFrom='" + newsFrom + '\'' +
                ", handler=" + handler +
                '}';
    }

    public String getWithVendor() {
        return withVendor;
    }

    public void setWithVendor(String withVendor) {
        this.withVendor = withVendor;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIsBridge() {
        return isBridge;
    }

    public void setIsBridge(String isBridge) {
        this.isBridge = isBridge;
    }

    public String getDataAttribute() {
        return dataAttribute;
    }

    public void setDataAttribute(String dataAttribute) {
        this.dataAttribute = dataAttribute;
    }

    public void setDataFour(String dataFour) {
        this.dataFour = dataFour;
    }

    public String getDataFour() {
        return dataFour;
    }

    public String getDataThree() {
        return dataThree;
    }

    public void setDataThree(String dataThree) {
        this.dataThree = dataThree;
    }

    /**
     * Reads data_hottype, the recommendation kind, not the type field.
     */
    public int getDataHottype() {
        return data_hottype;
    }

    /**
     * The parameter is named type but goes into data_hottype; the type field changes only through
     * setType.
     */
    public void setDataHottype(int type) {
        this.data_hottype = type;
    }

    public String getDownDocId() {
        return downDocId;
    }

    /**
     * Ignores null, empty and "0", because TextUtils.isEmpty covers both null and zero length, and
     * the field keeps its prior value. Example: after setDownDocId("123"), a later
     * setDownDocId("0") or setDownDocId(null) leaves "123", so this setter cannot reset the field.
     */
    public void setDownDocId(String downDocId) {
        if (TextUtils.isEmpty(downDocId) || "0".equals(downDocId)) {
            return;
        }
        this.downDocId = downDocId;
    }

    public String getPreDocId() {
        return preDocId;
    }

    /**
     * Same guard as setDownDocId: null, empty or "0" leave preDocId unchanged.
     */
    public void setPreDocId(String preDocId) {
        if (TextUtils.isEmpty(preDocId) || "0".equals(preDocId)) {
            return;
        }
        this.preDocId = preDocId;
    }

    public String getThumDocId() {
        return thumDocId;
    }

    /**
     * Same guard again: thumDocId keeps its earlier value when given null, empty or "0".
     */
    public void setThumDocId(String thumDocId) {
        if (TextUtils.isEmpty(thumDocId) || "0".equals(thumDocId)) {
            return;
        }
        this.thumDocId = thumDocId;
    }

    /**
     * Returns null until setNewsFrom runs, since newsFrom has no initializer.
     */
    public String getNewsFrom() {
        return newsFrom;
    }

    public void setNewsFrom(String newsFrom) {
        this.newsFrom = newsFrom;
    }

    /**
     * Makes a shallow copy through Object.clone, with the cast needed because that method returns
     * Object. Reference fields are copied as-is, so the clone shares subInfos, handler and the
     * Date objects with the original. Because setSubInfos fills the list in place, calling it on
     * either copy changes the children both see.
     */
    @Override
    public DataInfo clone() throws CloneNotSupportedException {
        return (DataInfo) super.clone();
    }
}
