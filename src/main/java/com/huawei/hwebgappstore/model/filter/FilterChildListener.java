package com.huawei.hwebgappstore.model.filter;

/**
 * Notified when a single child entry's selection state changes.
 */
public interface FilterChildListener {
  /**
   * Child selection changed
   *
   * @param child Child
   */
  void onChildChanged(FilterChildInfo child);
}
