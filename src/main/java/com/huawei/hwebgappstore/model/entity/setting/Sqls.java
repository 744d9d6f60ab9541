/*
 * Wraps a list of Sql objects. The accessors store and return the same list reference, which is
 * null until setListSqls is called.
 */
package com.huawei.hwebgappstore.model.entity.setting;

import java.util.List;

public class Sqls {
    private List<Sql> listSql;

    public List<Sql> getListSqls() {
        return listSql;
    }

    public void setListSqls(List<Sql> listSql) {
        this.listSql = listSql;
    }

    @Override
    public String toString() {
        return "Sqls [listSqls=" + listSql + "]";
    }
}
