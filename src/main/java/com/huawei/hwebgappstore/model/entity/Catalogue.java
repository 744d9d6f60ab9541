/*
 * Catalogue node entity stored under the BaseDomain contract. It carries its own id and a parent
 * id, a title, image, sort order, language, type, audit fields, three spare attrs and type-tag
 * ids. Strings default to empty, while selected and expanded hold UI state beside the data.
 * cloneObject builds copies through the full constructor, which takes only part of the fields.
 */
package com.huawei.hwebgappstore.model.entity;

import java.util.Date;

public class Catalogue implements BaseDomain {

    /**
     * Explicit serialVersionUID for the Serializable contract inherited from BaseDomain.
     */
    private static final long serialVersionUID = 4014936961513749551L;

    private int catalogueId;
    private int parentId;
    /**
     * Field initializers run before every constructor body, so the full constructor overwrites
     * these empty defaults; a null passed to it stays null.
     */
    private String title = "";
    private String imageUrl = "";
    private int firstClassifyId;
    private int sortNo;
    private int language;
    private int type;
    /**
     * creatBy and lastUpdateBy are plain ints, while creationDate and lastUpdateDate have no
     * default and stay null until set.
     */
    private int creatBy;
    private Date creationDate;
    private int lastUpdateBy;
    private Date lastUpdateDate;
    private String description = "";
    /**
     * An int flag, not a boolean. Both getIsUpdateFlag/setIsUpdateFlag and
     * isUpdateFlag/setUpdateFlag read and write this same field.
     */
    private int isUpdateFlag = 0;// 是否更新
    private String attr1 = "";
    private String attr2 = "";
    private String attr3 = "";
    /**
     * selected is copied by cloneObject; expanded is not, and it starts false in every copy.
     */
    private boolean selected;
    private boolean expanded = false;
    /**
     * firstClassifyId and firstClassifyUrl are set only through setters; the full constructor and
     * cloneObject leave them at 0 and the empty string.
     */
    private String firstClassifyUrl = "";
    /** 类型标签id(如"1","1,2"等) */
    private String directoryTypeIds = "";

    /**
     * Leaves every field at its declared default.
     */
    public Catalogue() {
    }

    /**
     * Assigns its eighteen arguments to fields in parameter order. firstClassifyId,
     * firstClassifyUrl and expanded are not parameters and keep their defaults.
     */
    public Catalogue(int catalogueId, int parentId, String title, String imageUrl, int sortNo, int language, int type,
            int creatBy, Date creationDate, int lastUpdateBy, Date lastUpdateDate, String description,
            int isUpdateFlag, String attr1, String attr2, String attr3, boolean selected, String directoryTypeIds) {
        super();
        this.catalogueId = catalogueId;
        this.parentId = parentId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.sortNo = sortNo;
        this.language = language;
        this.type = type;
        this.creatBy = creatBy;
        this.creationDate = creationDate;
        this.lastUpdateBy = lastUpdateBy;
        this.lastUpdateDate = lastUpdateDate;
        this.description = description;
        this.isUpdateFlag = isUpdateFlag;
        this.attr1 = attr1;
        this.attr2 = attr2;
        this.attr3 = attr3;
        this.selected = selected;
        this.directoryTypeIds = directoryTypeIds;
    }

    /**
     * Title-only node; every other field keeps its declared default.
     */
    public Catalogue(String title) {
        this.title = title;
    }

    public int getFirstClassifyId() {
        return firstClassifyId;
    }

    public void setFirstClassifyId(int firstClassifyId) {
        this.firstClassifyId = firstClassifyId;
    }

    public String getFirstClassifyUrl() {
        return firstClassifyUrl;
    }

    public void setFirstClassifyUrl(String firstClassifyUrl) {
        this.firstClassifyUrl = firstClassifyUrl;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the same value as isUpdateFlag(), since both accessor pairs share one field.
     */
    public int getIsUpdateFlag() {
        return isUpdateFlag;
    }

    public void setIsUpdateFlag(int isUpdateFlag) {
        this.isUpdateFlag = isUpdateFlag;
    }

    public String getAttr1() {
        return attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public String getAttr2() {
        return attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public int getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(int catalogueId) {
        this.catalogueId = catalogueId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCreatBy() {
        return creatBy;
    }

    public void setCreatBy(int creatBy) {
        this.creatBy = creatBy;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public int getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setLastUpdateBy(int lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the int flag despite its is prefix; cloneObject reads the flag through this method.
     */
    public int isUpdateFlag() {
        return isUpdateFlag;
    }

    public void setUpdateFlag(int isUpdateFlag) {
        this.isUpdateFlag = isUpdateFlag;
    }

    /**
     * Returns the raw comma-separated string; nothing here splits or checks it.
     */
    public String getDirectoryTypeIds() {
        return directoryTypeIds;
    }

    public void setDirectoryTypeIds(String directoryTypeIds) {
        this.directoryTypeIds = directoryTypeIds;
    }

    /**
     * Omits firstClassifyId, firstClassifyUrl and expanded.
     */
    @Override
    public String toString() {
        return "Catalogue [catalogueId=" + this.catalogueId + ", parentId=" + this.parentId + ", title=" + this.title
                + ", imageUrl=" + this.imageUrl + ", sortNo=" + this.sortNo + ", language=" + this.language + ", type="
                + this.type + ", creatBy=" + this.creatBy + ", creationDate=" + this.creationDate + ", lastUpdateBy="
                + this.lastUpdateBy + ", lastUpdateDate=" + this.lastUpdateDate + ", description=" + this.description
                + ", isUpdateFlag=" + this.isUpdateFlag + ", attr1=" + this.attr1 + ", attr2=" + this.attr2 + ", attr3="
                + this.attr3 + ", selected=" + this.selected + ", directoryTypeIds=" + this.directoryTypeIds + "]";
    }

    /**
     * Shallow copy: the String and Date objects are shared with obj, so changing a shared Date
     * through one object affects the other. A node with firstClassifyId 5 and expanded true clones
     * to firstClassifyId 0 and expanded false. A null obj throws on the first getter.
     */
    public static Catalogue cloneObject(Catalogue obj) {
        Catalogue item = new Catalogue(obj.getCatalogueId(), obj.getParentId(), obj.getTitle(), obj.getImageUrl(),
                obj.getSortNo(), obj.getLanguage(), obj.getType(), obj.getCreatBy(), obj.getCreationDate(),
                obj.getLastUpdateBy(), obj.getLastUpdateDate(), obj.getDescription(), obj.isUpdateFlag(),
                obj.getAttr1(), obj.getAttr2(), obj.getAttr3(), obj.isSelected(), obj.getDirectoryTypeIds());
        return item;
    }
}
