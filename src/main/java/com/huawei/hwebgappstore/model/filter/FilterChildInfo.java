/*
 * Holds one lowest-level filter entry: its id, name, update date, an extra attribute and a
 * selection flag, plus whether its level allows multi-select and a link to another entry of the
 * same type. Every value is set by the constructor, and afterwards only the checked flag can
 * change, through setChecked.
 */
package com.huawei.hwebgappstore.model.filter;

/** 下级分类项 */
public class FilterChildInfo {
  private String typeID = "";
  private String typeName = "";
  private String lastUpdateDate = "";
  private String attr1 = "";
  private boolean isChecked = false;
  private boolean isMultiSelect = false; // 当前二级分类是否允许多选
  /**
   * Typed as FilterChildInfo rather than as a second-level class; it has no getter and is read
   * only by toString.
   */
  private FilterChildInfo parent = null;

  /**
   * 下级分类项
   *
   * @param isChecking 是否被选中
   * @param parent 上级分类
   * @param isMultiSelect 当前二级分类是否允许多选
   */
  public FilterChildInfo(
      String typeID,
      String typeName,
      String lastUpdateDate,
      String attr1,
      boolean isChecking,
      FilterChildInfo parent,
      boolean isMultiSelect) {
    // The arguments replace the empty-string defaults as they are, so a null argument leaves that
    // field null.
    this.typeID = typeID;
    this.typeName = typeName;
    this.lastUpdateDate = lastUpdateDate;
    this.attr1 = attr1;
    this.isChecked = isChecking;
    this.parent = parent;
    this.isMultiSelect = isMultiSelect;
  }

  public boolean isMultiSelect() {
    return this.isMultiSelect;
  }

  public String getTypeID() {
    return this.typeID;
  }

  public String getTypeName() {
    return this.typeName;
  }

  public String getAttr1() {
    return attr1;
  }

  public String getLastUpdateDate() {
    return lastUpdateDate;
  }

  public boolean isChecked() {
    return this.isChecked;
  }

  public void setChecked(boolean isChecking) {
    this.isChecked = isChecking;
  }

  @Override
  public String toString() {
    // The parent is printed through its own toString, so a chain of linked entries is printed in
    // full, each one nested inside the next.
    return "FilterChildInfo{"
        + "typeID='"
        + typeID
        + '\''
        + ", lastUpdateDate='"
        + lastUpdateDate
        + '\''
        + ", typeName='"
        + typeName
        + '\''
        + ", attr1='"
        + attr1
        + '\''
        + ", isChecked="
        + isChecked
        + ", isMultiSelect="
        + isMultiSelect
        + ", parent="
        + parent
        + '}';
  }
}
