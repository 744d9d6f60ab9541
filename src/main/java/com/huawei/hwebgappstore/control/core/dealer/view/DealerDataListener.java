/*
 * Receives partner map data as each piece loads: filter options, a DataInfo and the user's
 * location, each through its own method.
 */
package com.huawei.hwebgappstore.control.core.dealer.view;

import com.huawei.hwebgappstore.control.core.dealer.beans.DealerFilterOptions;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;

/**
 * 合作伙伴数据监听器
 */
public interface DealerDataListener {

    void onFilterOptionsLoaded(DealerFilterOptions filterOptions);

    void onDataInfoLoaded(DataInfo dataInfo);

    void onUserLocationLoaded(UserLocationInfo userLocationInfo);

}
