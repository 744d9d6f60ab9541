package com.huawei.echannel.utils.database.sqlite;

/**
 * A query on the table of one entity class: an optional condition, order and row limit.
 */
public class Selector<T> {
    private final Class<T> entityType;
    private WhereBuilder where;
    private String orderBy;
    private int limit;

    private Selector(Class<T> entityType) {
        this.entityType = entityType;
    }

    public static <T> Selector<T> from(Class<T> entityType) {
        return new Selector<>(entityType);
    }

    public Selector<T> where(String column, String operator, Object value) {
        where = WhereBuilder.create(column, operator, value);
        return this;
    }

    public Selector<T> orderBy(String column, boolean desc) {
        orderBy = column + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * The row limit, or null when there is none.
     */
    public String getLimit() {
        return limit > 0 ? String.valueOf(limit) : null;
    }
}
