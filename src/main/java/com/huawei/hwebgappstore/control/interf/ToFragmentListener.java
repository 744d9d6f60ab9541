/*
 * Callback named toFragment that hands a DataInfo to its implementer.
 */
package com.huawei.hwebgappstore.control.interf;

import com.huawei.hwebgappstore.model.entity.DataInfo;

public interface ToFragmentListener {

    void toFragment(DataInfo dataInfo);
}
