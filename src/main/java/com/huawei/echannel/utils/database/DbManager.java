package com.huawei.echannel.utils.database;

import com.huawei.echannel.utils.database.ex.DbException;
import com.huawei.echannel.utils.database.sqlite.Selector;
import com.huawei.echannel.utils.database.sqlite.WhereBuilder;

import java.util.List;

/**
 * Stores plain objects in a table named after their class, one column per field.
 */
public interface DbManager {

    void save(Object entity) throws DbException;

    void delete(Class<?> entityType, WhereBuilder where) throws DbException;

    <T> List<T> findAll(Selector<T> selector) throws DbException;
}
