/*
 * Holds one leaf-level entry of the product-and-solution hierarchy. It carries the same
 * descriptive strings as the level above but has no child list, and parentTypeId records the type
 * id of the level it sits under. Every value is set once by the constructor, and there are no
 * setters. attr1, isChecked, typeId and isHasBrief have no getters and appear only in toString.
 */
package com.huawei.hwebgappstore.model.core.product_solution;

import java.io.Serializable;

/**
 *
 * 在产品与方案中，选择类型后出现的最后列表
 */
public class ProductAndSolutionLv4 implements Serializable {
    // JDK建议private static final long serialVersionUID
    public static final long serialVersionUID = 1000000000005L;
    private String attr1 = "";
    /**
     * 文档描述/名称
     */
    private String docName = "";
    /**
     * 文档对应的图片路径
     */
    private String imageUrl = "";
    /**
     * 是否处于选中状态
     */
    private String isChecked = "";
    private String typeId = "";
    private String typeName = "";
    private String url = "";
    /**
     * 父层级的类型id
     */
    private String parentTypeId = "";
    /**
     * 是否有介绍信息
     */
    private String isHasBrief = "";
    private String directoryTypeIds = "";

    /**
     * Arguments are stored without checks, so passing null leaves that field null instead of the
     * empty-string default, and the getters then return null.
     */
    public ProductAndSolutionLv4(String attr1, String docName, String imageUrl, String isChecked, String typeId,
                                 String typeName, String url, String parentTypeId, String isHasBrief, String directoryTypeIds) {
        this.attr1 = attr1;
        this.docName = docName;
        this.imageUrl = imageUrl;
        this.typeId = typeId;
        this.isChecked = isChecked;
        this.typeName = typeName;
        this.url = url;
        this.parentTypeId = parentTypeId;
        this.isHasBrief = isHasBrief;
        this.directoryTypeIds = directoryTypeIds;
    }

    public String getDocName() {
        return docName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the type id of the level above, as set by the constructor; it is not derived from
     * any other object.
     */
    public String getParentTypeId() {
        return parentTypeId;
    }

    public String getDirectoryTypeIds() {
        return directoryTypeIds;
    }

    @Override
    public String toString() {
        // Gives a flat single-line dump; unlike the levels above, there is no child list to print.
        return "ProductAndSolutionLv4{" +
                "attr1='" + attr1 + '\'' +
                ", docName='" + docName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isChecked='" + isChecked + '\'' +
                ", typeId='" + typeId + '\'' +
                ", typeName='" + typeName + '\'' +
                ", url='" + url + '\'' +
                ", parentTypeId='" + parentTypeId + '\'' +
                ", isHasBrief='" + isHasBrief + '\'' +
                ", directoryTypeIds='" + directoryTypeIds + '\'' +
                '}';
    }
}
