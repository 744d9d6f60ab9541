/*
 * Ordered log levels from ERROR (ordinal 0) to VERBOSE (5). isSameOrLessThan is true when this
 * level's ordinal is at least the other's, so DEBUG.isSameOrLessThan(INFO) is true.
 */
package com.huawei.cbg.phoenix.log;

public enum DebugLevel implements Comparable<DebugLevel> {
    ERROR,
    PROCESS,
    WARNING,
    INFO,
    DEBUG,
    VERBOSE;

    public static final DebugLevel ALL = VERBOSE;

    public final boolean isSameOrLessThan(DebugLevel other) {
        return this.compareTo(other) >= 0;
    }
}
