/*
 * Serializable notice record holding an id, a name and a w3Account; only id and name have getters.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;

public class Notice implements Serializable {
    private String id;
    private String name;
    private String w3Account;

    public Notice() {
    }

    public String getId(){
        return this.id;
    }

    public String getName(){
        return this.name;
    }
}
