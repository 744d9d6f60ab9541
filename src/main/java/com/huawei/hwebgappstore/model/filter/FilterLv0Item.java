/*
 * Holds one top-level filter category: id, name, update date, an extra attribute, an expanded flag
 * and the list of second-level categories under it. Only the expanded flag has a setter; the child
 * list is reached through getChildren.
 */
package com.huawei.hwebgappstore.model.filter;

import java.util.ArrayList;
import java.util.List;

/** 一级分类项 */
public class FilterLv0Item {
  private String typeID = "";
  private String typeName = "";
  private String lastUpdateDate = "";
  private String attr1 = "";
  private boolean isExtended = false;

  private List<FilterParentInfo> children = new ArrayList<FilterParentInfo>(15);

  /**
   * Level-1 category item
   *
   * @param children 二级分类列表
   */
  public FilterLv0Item(
      String typeID,
      String typeName,
      String lastUpdateDate,
      String attr1,
      boolean isExtended,
      List<FilterParentInfo> children) {
    this.typeID = typeID;
    this.typeName = typeName;
    this.lastUpdateDate = lastUpdateDate;
    this.attr1 = attr1;
    this.isExtended = isExtended;
    // The given entries are copied into this object's own list, so later changes to the caller's
    // list do not show here. A null list makes addAll throw.
    this.children.clear();
    this.children.addAll(children);
  }

  public String getTypeID() {
    return this.typeID;
  }

  public String getTypeName() {
    return this.typeName;
  }

  public String getLastUpdateDate() {
    return lastUpdateDate;
  }

  public String getAttr1() {
    return attr1;
  }

  public boolean isExtended() {
    return this.isExtended;
  }

  public void setExtended(boolean isExpand) {
    this.isExtended = isExpand;
  }

  public List<FilterParentInfo> getChildren() {
    // Returns the live internal list, so callers edit this item's children directly.
    return this.children;
  }

  @Override
  public String toString() {
    return "FilterLv0Item{"
        + "typeID='"
        + typeID
        + '\''
        + ", typeName='"
        + typeName
        + '\''
        + ", lastUpdateDate='"
        + lastUpdateDate
        + '\''
        + ", attr1='"
        + attr1
        + '\''
        + ", isExtended="
        + isExtended
        + ", child="
        + children
        + '}';
  }
}
