package com.huawei.hwebgappstore.model;

import com.huawei.hwebgappstore.model.entity.CompareProductBean;

/**
 * Single-method listener that reports one CompareProductBean changed at a position.
 */
public interface CompareProductSingleListener {
  void onItemChanged(CompareProductBean compareProductBean, int position);
}
