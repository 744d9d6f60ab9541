package com.huawei.hwebgappstore.control.core.collect.callback;

import com.huawei.hwebgappstore.model.entity.DataInfo;

import java.util.List;

/**
 * 加载收藏数据回调
 */
public interface CollectDataListener {
    /**
     * 开始加载数据
     */
    void onLoadStarted();
    /**
     * 数据加载结束
     */
    void onLoadFinished();
    /**
     * 返回列表数据
     */
    void onDataLoaded(List<DataInfo> navElementList);

    /**
     * 追加数据加载完成
     */
    void onDataAppended(List<DataInfo> navElementList);
}
