/*
 * Callback for a click on a comparison grid item, giving the product and its position.
 */
package com.huawei.hwebgappstore.model;

import com.huawei.hwebgappstore.model.entity.CompareProductBean;

public interface OnCompareGridItemClick {

    public void onGridItemClick(CompareProductBean product,int position);

}
