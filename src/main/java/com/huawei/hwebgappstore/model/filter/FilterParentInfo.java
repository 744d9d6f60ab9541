/*
 * Holds one second-level filter category: its identity fields, a checked flag, a category code,
 * whether its children allow multi-select, an expanded flag for its child row, and the list of
 * lowest-level entries under it. Only the checked and expanded flags have setters. Everything else
 * is fixed when the object is built, apart from the contents of the child list.
 */
package com.huawei.hwebgappstore.model.filter;

import java.util.ArrayList;
import java.util.List;

/** 二级分类项 */
public class FilterParentInfo {
  private String typeID = "";
  private String typeName = "";
  private String attr1 = "";
  private String lastUpdateDate = "";
  private boolean isChecked = false; // 是否被选中(已选分类栏中使用)
  private boolean isMultiSelect = false; // 当前二级分类下的三级分类是否允许多选
  private boolean isExpand = false; // 子item的展开状态
  private int category; // 0--主分类(多选能力分类) 1--特定分类子分类(单选能力分类)
  private List<FilterChildInfo> childList = new ArrayList<FilterChildInfo>(15); // 某分类下的子分类详细信息

  /**
   * 二级分类项
   *
   * @param isMultiSelect 当前二级分类下的三级分类是否允许多选
   */
  public FilterParentInfo(
      String typeID,
      String typeName,
      String lastUpdateDate,
      String attr1,
      boolean isChecked,
      int category,
      List<FilterChildInfo> childList,
      boolean isMultiSelect,
      boolean isExpand) {
    this.typeID = typeID;
    this.typeName = typeName;
    this.lastUpdateDate = lastUpdateDate;
    this.attr1 = attr1;
    this.isChecked = isChecked;
    this.category = category;
    // The entries are copied rather than keeping the caller's list, so the caller can reuse or
    // change that list afterwards. A null list makes addAll throw.
    this.childList.clear();
    this.childList.addAll(childList);
    this.isMultiSelect = isMultiSelect;
    this.isExpand = isExpand;
  }

  public boolean isExpand() {
    return this.isExpand;
  }

  public void setExpand(boolean isExpand) {
    this.isExpand = isExpand;
  }

  public boolean isMultiSelect() {
    return isMultiSelect;
  }

  public void setChecked(boolean isChecked) {
    this.isChecked = isChecked;
  }

  public String getTypeID() {
    return this.typeID;
  }

  public boolean isChecked() {
    return this.isChecked;
  }

  public String getLastUpdateDate() {
    return lastUpdateDate;
  }

  public String getTypeName() {
    return this.typeName;
  }

  public String getAttr1() {
    return attr1;
  }

  public int getCategory() {
    return this.category;
  }

  public List<FilterChildInfo> getChildList() {
    // Hands out the internal list itself, so adding or removing entries here changes this
    // category's children.
    return this.childList;
  }

  @Override
  public String toString() {
    // Each child's toString is included, and each of those prints its parent link too, so the
    // output grows with long lists.
    return "FilterParentInfo{"
        + "typeID='"
        + typeID
        + '\''
        + ", typeName='"
        + typeName
        + '\''
        + ", attr1='"
        + attr1
        + '\''
        + ", lastUpdateDate='"
        + lastUpdateDate
        + '\''
        + ", isChecked="
        + isChecked
        + ", isMultiSelect="
        + isMultiSelect
        + ", isExpand="
        + isExpand
        + ", category="
        + category
        + ", childList="
        + childList
        + '}';
  }
}
