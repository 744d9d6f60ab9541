package com.huawei.echannel.utils.database.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition "column operator ?" with its value kept apart as an argument of the statement.
 */
public class WhereBuilder {
    private final String clause;
    private final List<String> args = new ArrayList<>();

    private WhereBuilder(String column, String operator, Object value) {
        clause = column + " " + operator + " ?";
        args.add(String.valueOf(value));
    }

    public static WhereBuilder create(String column, String operator, Object value) {
        return new WhereBuilder(column, operator, value);
    }

    public String getClause() {
        return clause;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
