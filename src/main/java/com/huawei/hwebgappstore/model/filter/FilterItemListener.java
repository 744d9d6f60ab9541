/*
 * Callbacks made by FilterExpandToggle: a veto check before each click, notices before the expand
 * and collapse animations start, and a pick of another item while the content is open.
 */
package com.huawei.hwebgappstore.model.filter;

import android.view.View;

public interface FilterItemListener {

  /**
   * 内容已展开时点击了另一项
   *
   * @param position 被点击项的id
   */
  void onItemSelected(int position);

  /** 展开动画开始前回调 */
  void onExpand(View expandedView, int position);

  /** 收缩动画开始前回调 */
  void onCollapse(View collapsedView, int position);

  /** 点击前的判定，返回true时忽略本次点击 */
  boolean onToggleRequested(FilterExpandToggle toggle, int position);
}
