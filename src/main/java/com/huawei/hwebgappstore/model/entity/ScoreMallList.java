package com.huawei.hwebgappstore.model.entity;

/**
 * One goods item of the score mall (public/showScoreMall goodsList, userScoreInfo/goodsList): its
 * name, code, price in points, picture, whether the user owns it ("0" not) or uses it, the total
 * count of the list, and the mall page's choice state (1 chosen, 0 not; the current one).
 */
public class ScoreMallList implements BaseDomain {

    private static final long serialVersionUID = -2761419387012054763L;

    private String itemName = "";
    private String itemCode = "";
    private String integral = "";
    private String imageUrl = "";
    private String ownerTag = "";
    private String isUsedTag = "";
    private String totalSize = "";
    private int isSelect;
    private int isCurrentWidget;

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOwnerTag() {
        return ownerTag;
    }

    public void setOwnerTag(String ownerTag) {
        this.ownerTag = ownerTag;
    }

    public void setIsUsedTag(String isUsedTag) {
        this.isUsedTag = isUsedTag;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public void setIsCurrentWidget(int isCurrentWidget) {
        this.isCurrentWidget = isCurrentWidget;
    }
}
