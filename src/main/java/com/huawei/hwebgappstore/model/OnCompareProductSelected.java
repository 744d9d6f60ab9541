/*
 * Listener pairing select and deselect callbacks for a CompareProductBean at a position.
 */
package com.huawei.hwebgappstore.model;

import com.huawei.hwebgappstore.model.entity.CompareProductBean;

public interface OnCompareProductSelected {

    public void onProductSelected(CompareProductBean product, int position);

    public void onProductDesSelected(CompareProductBean product, int position);
}
