package com.huawei.hwebgappstore.model.filter;

/**
 * Callback pair for picking a second-level entry or one of its children.
 */
public interface FilterSelectionListener {
  /**
   * select parent
   *
   * @param parent Parent
   */
  void onParentSelected(FilterParentInfo parent);

  /**
   * select child
   *
   * @param child Child
   */
  void onChildSelected(FilterChildInfo child);
}
