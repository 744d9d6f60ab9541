package com.huawei.hwebgappstore.model.entity;

import java.util.List;

/**
 * One option of the overseas delivery-time search: a city (type 0, with its ports), a port
 * (type 1) or a transport mode (type 2), by code and name as delivery/findDeliveryFilterInfo gives
 * them.
 */
public class OrderDeliverySearchBean {

    private int type;
    private String code;
    private String name;
    private List<OrderDeliverySearchBean> ports;

    public void stType(int type) {
        this.type = type;
    }

    public void stCode(String code) {
        this.code = code;
    }

    public String gtName() {
        return name;
    }

    public void stName(String name) {
        this.name = name;
    }

    public List<OrderDeliverySearchBean> gtPorts() {
        return ports;
    }

    public void stPorts(List<OrderDeliverySearchBean> ports) {
        this.ports = ports;
    }
}
