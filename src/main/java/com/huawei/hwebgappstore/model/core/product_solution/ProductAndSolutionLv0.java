/*
 * Holds one entry at the top level of the product-and-solution hierarchy: descriptive string
 * fields plus the list of ProductAndSolutionLv1 entries below it. Every field is set by the
 * constructor, and isChecked is the only one with a setter. Serializing an instance also writes
 * the child list, so the children must be serializable as well.
 */
package com.huawei.hwebgappstore.model.core.product_solution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品与方案的第0级实体
 */
public class ProductAndSolutionLv0 implements Serializable {
    //JDK建议private static final long serialVersionUID
    public static final long serialVersionUID = 1000000000001L;
    private String attr1 = "";
    /**
     * 文档描述/名称
     */
    private String docName = "";
    /**
     * 是否处于选中状态
     */
    private String isChecked = "";
    /**
     * 本层级对应的下一层级List
     */
    private List<ProductAndSolutionLv1> childLists = new ArrayList<>(15);
    private String typeId = "";
    private String typeName = "";
    /**
     * 是否有介绍信息
     */
    private String isHasBrief = "";
    private String directoryTypeIds = "";

    /**
     * Arguments are stored as given, so a null argument replaces the empty-string default, and
     * childLists keeps the caller's list reference rather than the empty list created at
     * declaration.
     */
    public ProductAndSolutionLv0(String attr1, String docName, String isChecked, List<ProductAndSolutionLv1> childLists,
                                 String typeId, String typeName, String isHasBrief, String directoryTypeIds) {
        this.attr1 = attr1;
        this.docName = docName;
        this.typeId = typeId;
        this.isChecked = isChecked;
        this.childLists = childLists;
        this.typeName = typeName;
        this.isHasBrief = isHasBrief;
        this.directoryTypeIds = directoryTypeIds;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this entry's
     * children.
     */
    public List<ProductAndSolutionLv1> getChildLists() {
        return childLists;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        // Each child in childLists is printed with its own toString, so one call prints the whole
        // subtree beneath this entry.
        return "ProductAndSolutionLv0{" +
                "attr1='" + attr1 + '\'' +
                ", docName='" + docName + '\'' +
                ", isChecked='" + isChecked + '\'' +
                ", childLists=" + childLists +
                ", typeId='" + typeId + '\'' +
                ", typeName='" + typeName + '\'' +
                ", isHasBrief='" + isHasBrief + '\'' +
                ", directoryTypeIds='" + directoryTypeIds + '\'' +
                '}';
    }
}
