package com.huawei.hwebgappstore.model.entity;

import java.util.List;

/**
 * One group of the voice search results: the kind of list it is (news, events, products, ...),
 * the number of matches the server counted for it and the documents it brought.
 */
public class ModuleInfo {

    private int listType;
    private int count;
    private List<DataInfo> dataInfos;

    public int gtListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataInfo> getDataInfos() {
        return dataInfos;
    }

    public void setDataInfos(List<DataInfo> dataInfos) {
        this.dataInfos = dataInfos;
    }
}
