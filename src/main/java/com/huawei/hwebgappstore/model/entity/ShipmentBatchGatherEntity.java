/*
 * Groups shipment batch data as two lists: a list of OrderTrackItemEntity lists, and a list of
 * BatchOrGatherEntity. Both stay null until set, and the getters return the stored references, so
 * changes a caller makes to them change this entity.
 */
package com.huawei.hwebgappstore.model.entity;

import java.util.ArrayList;

/**
 * 出货批次实体类
 *
 */
public class ShipmentBatchGatherEntity {

    private ArrayList<ArrayList<OrderTrackItemEntity>> oEntitiesList;

    private ArrayList<BatchOrGatherEntity> bogEntityList;

    public ArrayList<ArrayList<OrderTrackItemEntity>> getoEntitiesList() {
        return oEntitiesList;
    }

    public void setoEntitiesList(
            ArrayList<ArrayList<OrderTrackItemEntity>> oEntitiesList) {
        this.oEntitiesList = oEntitiesList;
    }

    public ArrayList<BatchOrGatherEntity> getBogEntityList() {
        return bogEntityList;
    }

    public void setBogEntityList(ArrayList<BatchOrGatherEntity> bogEntityList) {
        this.bogEntityList = bogEntityList;
    }

    /**
     * Defers to Object.toString, so the output is the class name and hash code, not the list
     * contents.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
