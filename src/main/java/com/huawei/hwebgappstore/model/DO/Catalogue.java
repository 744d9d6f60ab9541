/*
 * Mutable catalogue node that carries an id, a parentId link, display text, ordering and audit
 * fields, plus the UI flags selected and expanded. Nodes are made empty, from a title alone, or
 * from the eighteen-argument constructor, which cloneObject uses to copy one node into another.
 * Only the fields that constructor takes are copied: firstClassifyId, firstClassifyUrl and
 * expanded are left at their defaults in a clone. Two getter/setter pairs read and write the same
 * isUpdateFlag field.
 */
package com.huawei.hwebgappstore.model.DO;

import java.util.Date;

public class Catalogue implements BaseDomain {

    /**
     * Version stamp checked if instances go through Java serialization; changing it stops earlier
     * serialized forms from loading.
     */
    private static final long serialVersionUID = 4014936961513749551L;

    private int catalogueId;
    private int parentId;
    /**
     * String fields start as "" so that nodes made by the no-arg or title constructor give empty
     * text rather than null, though setters and the full constructor may still store null.
     */
    private String title = "";
    private String imageUrl = "";
    private int sortNo;
    private int language;
    private int type;

    private int creatBy;
    /**
     * The dates have no default and stay null until set.
     */
    private Date creationDate;
    private int lastUpdateBy;

    private Date lastUpdateDate;
    private String description = "";
    /**
     * Read and written by both getIsUpdateFlag/setIsUpdateFlag and isUpdateFlag/setUpdateFlag.
     */
    private int isUpdateFlag = 0;

    private String attr1 = "";
    private String attr2 = "";
    private String attr3 = "";

    private boolean selected;
    private String firstClassifyUrl = "";
    private String directoryTypeIds = "";

    /**
     * Not taken by the full constructor, so cloneObject resets it to false.
     */
    private boolean expanded = false;
    /**
     * Like firstClassifyUrl, not copied by cloneObject and left out of toString; a clone reads 0
     * here.
     */
    private int firstClassifyId;

    public Catalogue() {
    }

    /**
     * Assigns each argument directly, with no checks; null strings replace the "" defaults, and
     * the Date objects passed in are stored by reference, not copied.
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
     * Every other field keeps its declared default: 0, false, null dates and "" strings.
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

    public void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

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
     * Returns the same field as getIsUpdateFlag, which cloneObject reads through this method.
     */
    public int isUpdateFlag() {
        return isUpdateFlag;
    }

    /**
     * Writes the same field as setIsUpdateFlag.
     */
    public void setUpdateFlag(int updateFlag) {
        this.isUpdateFlag = updateFlag;
    }

    public String getDirectoryTypeIds() {
        return directoryTypeIds;
    }

    public void setDirectoryTypeIds(String directoryTypeIds) {
        this.directoryTypeIds = directoryTypeIds;
    }

    @Override
    public String toString() {
        // Omits expanded, firstClassifyUrl and firstClassifyId.
        return "Catalogue [catalogueId=" + catalogueId + ", parentId=" + parentId + ", title=" + title + ", imageUrl="
                + imageUrl + ", sortNo=" + sortNo + ", language=" + language + ", type=" + type + ", creatBy="
                + creatBy + ", creationDate=" + creationDate + ", lastUpdateBy=" + lastUpdateBy + ", lastUpdateDate="
                + lastUpdateDate + ", description=" + description + ", isUpdateFlag=" + isUpdateFlag + ", attr1="
                + attr1 + ", attr2=" + attr2 + ", attr3=" + attr3 + ", selected=" + selected + ", directoryTypeIds="
                + directoryTypeIds + "]";
    }

    /**
     * Builds the copy through the full constructor, so the Date fields of source and copy point to
     * the same objects and changing one date through setTime shows in both. A null argument throws
     * NullPointerException at the first getter. Example: a source with expanded true and
     * firstClassifyId 7 gives a copy with expanded false and firstClassifyId 0.
     */
    public static Catalogue cloneObject(Catalogue catalogue) {
        return new Catalogue(catalogue.getCatalogueId(), catalogue.getParentId(), catalogue.getTitle(),
                catalogue.getImageUrl(), catalogue.getSortNo(), catalogue.getLanguage(), catalogue.getType(),
                catalogue.getCreatBy(), catalogue.getCreationDate(), catalogue.getLastUpdateBy(),
                catalogue.getLastUpdateDate(), catalogue.getDescription(), catalogue.isUpdateFlag(),
                catalogue.getAttr1(), catalogue.getAttr2(), catalogue.getAttr3(), catalogue.isSelected(),
                catalogue.getDirectoryTypeIds());
    }

}
